#!/usr/bin/env python3
"""Stand-in for the shop's backend, which can't be had here.

Serves the app's routes by path, whatever the host, over http on 127.0.0.1:80 and https on
127.0.0.1:443 (a certificate for the shop's hosts made at start), from the catalogue and
users in a data file; routes that carry a password answer only over https. State lives in
memory, so every start begins from the data file.
Usage: server.py DATA_FILE STATE_DIR. STATE_DIR receives cert.pem, key.pem, truststore.p12
(for the test JVM) and outbox.txt, where a reset code is written instead of mailed.
"""
import json
import os
import re
import secrets
import ssl
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

data = json.load(open(sys.argv[1]))
state_dir = sys.argv[2]
cats, products, users = data["categories"], data["products"], data["users"]
reset_codes, orders = {}, []
lock = threading.Lock()

PNG = bytes.fromhex("89504e470d0a1a0a0000000d4948445200000001000000010802000000907753de0000000c49444154789c6398376f1e"
                    "0003b801dbeaa2121b0000000049454e44ae426082")
PLACEHOLDERS = {
    ".png": ("image/png", PNG),
    ".pdf": ("application/pdf", b"%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
             b"2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"),
    ".doc": ("application/msword", b"{\\rtf1 Brochure}"),
}


def product_json(p):
    out = {k: p[k] for k in ("id", "item", "p_price", "p_content", "p_desc", "brochure_image",
                             "brocher_type", "rating", "scheme", "variants")}
    out["image"] = p["images"][0] if p["images"] else ""
    return out


def find(items, key, value):
    return next((i for i in items if i[key].lower() == (value or "").lower()), None)


def level(cat):
    return 1 if not cat["parent"] else 1 + level(find(cats, "id", cat["parent"]))


def parse_lines(text):
    """The "product" value: the text of a Java list of maps whose keys and values carry quotes."""
    lines = []
    for entry in re.findall(r"\{([^}]*)\}", text or ""):
        line = dict(re.findall(r'"([^"]*)"="([^"]*)"', entry))
        product = find(products, "id", line.get("productId"))
        if product is None or not line.get("quantity", "").isdigit():
            return None
        lines.append({"product": product["id"], "quantity": int(line["quantity"]),
                      "variants": line.get("variants", ""), "price": int(product["p_price"])})
    return lines


def place(order, user):
    lines = parse_lines(order.get("product"))
    if not lines or user is None:
        return {"error": True, "msg": "Order not placed"}
    num = "ORD%d" % (1001 + len(orders))
    orders.append({"order_num": num, "user_id": user["id"], "lines": lines,
                   "total": sum(l["price"] * l["quantity"] for l in lines),
                   "billing_name": order.get("billing_name"), "delivery_address": order.get("delivery_address"),
                   "pin_code": order.get("pin_code"), "mob_no": order.get("mob_no")})
    return {"error": False, "order_num": num, "user": user}


def main_category(f):
    return {"error": False, "user": [{"id": c["id"], "cat_name": c["cat_name"], "image": c["image"]}
                                     for c in cats if not c["parent"]]}


def sub_category(f):
    children = [{"id": c["id"], "cat_name": c["cat_name"]} for c in cats if c["parent"] == f.get("cat_id")]
    if children:
        return {"error": False, "status": "category", "user": children}
    listed = [product_json(p) for p in products if p["cat_id"] == f.get("cat_id")]
    if listed:
        return {"error": False, "status": "product", "user": listed}
    return {"error": False, "status": "none"}


def product_image_byid(f):
    p = find(products, "id", f.get("pro_id"))
    if p is None:
        return {"error": True, "msg": "No such product"}
    images = (p["images"] + [""] * 4)[:4]
    return {"error": False, "banner": {"image%d" % (i + 1): images[i] for i in range(4)}}


def get_deals_product(f):
    p = find(products, "item", f.get("name"))
    if p is None or not p["scheme"]:
        return {"error": True, "msg": "No scheme"}
    return {"error": False, "pro": [product_json(o) for o in products if o["scheme"] == p["scheme"]]}


def search_cat(f):
    q = (f.get("name") or "").lower()
    found_cats = [{"id": c["id"], "cat_name": c["cat_name"], "type": "category", "level": str(level(c)),
                   "parent": (find(cats, "id", c["parent"]) or {"cat_name": ""})["cat_name"]}
                  for c in cats if q in c["cat_name"].lower()]
    found_pros = [dict(product_json(p), type="product", parent=find(cats, "id", p["cat_id"])["cat_name"])
                  for p in products if q in p["item"].lower()]
    return {"error": not (found_cats or found_pros), "data": [
        {"error": not found_cats, "type": "category", "cat": found_cats},
        {"error": not found_pros, "type": "product", "pro": found_pros}]}


def check_email(f):
    user = find(users, "email", f.get("email"))
    if user is None:
        return {"error": False, "validate": False, "msg": "This email is not registered"}
    code = "%06d" % secrets.randbelow(1000000)
    reset_codes[user["email"]] = code
    with open(os.path.join(state_dir, "outbox.txt"), "a") as out:
        out.write("%s %s\n" % (user["email"], code))
    return {"error": False, "validate": True}


def forget_passsword(f):
    user = find(users, "email", f.get("email"))
    if user is None or not f.get("password") or reset_codes.get(user["email"]) != f.get("token_code"):
        return {"error": False, "changes": False}
    user["password"] = f["password"]
    del reset_codes[user["email"]]
    return {"error": False, "changes": True}


def login(f):
    user = find(users, "email", f.get("email"))
    if user is None or user["password"] != f.get("password"):
        return {"error": True, "msg": "Invalid email or password"}
    return {"error": False, "user": user}


def update_profile(f):
    user = find(users, "id", f.get("user_id"))
    return {"error": True, "msg": "No such user"} if user is None else {"error": False, "user": user}


PROFILE_FIELDS = ("email", "mobile", "first_name", "middle_name", "last_name", "specialization",
                  "qualification", "telephone", "address", "state", "city", "password")


def update_profile_data(f):
    user = find(users, "id", f.get("user_id"))
    if user is None:
        return {"error": True, "msg": "No such user"}
    user.update({k: f[k] for k in PROFILE_FIELDS if k in f})
    return {"error": False, "user": user}


def order_item(f):
    order = json.loads(f.get("order", "{}"))
    user = find(users, "email", order.get("email"))
    if user is not None and user["password"] != order.get("password"):
        return {"error": True, "msg": "Wrong password for this email"}
    if user is None and order.get("email") and order.get("password") and parse_lines(order.get("product")):
        user = {"id": str(1 + max(int(u["id"]) for u in users)), "first_name": order.get("billing_name", ""),
                "middle_name": "", "last_name": "", "specialization": order.get("specialization", ""),
                "qualification": order.get("qualification", ""), "telephone": order.get("tel_no", ""),
                "mobile": order.get("mob_no", ""), "email": order["email"], "password": order["password"],
                "address": order.get("delivery_address", ""), "state": "", "city": "", "sex": "",
                "pincode": order.get("pin_code", "")}
        users.append(user)
    return place(order, user)


def order(f):
    order = json.loads(f.get("order", "{}"))
    return place(order, find(users, "id", order.get("user_id")))


ROUTES = {"dental/main_category": main_category, "dental/sub_category": sub_category,
          "dental/product_image_byid": product_image_byid, "dental/get_deals_product": get_deals_product,
          "api/search_cat": search_cat, "dental/check_email": check_email,
          "dental/forget_passsword": forget_passsword, "dental/login": login,
          "dental/update_profile": update_profile, "dental/update_profile_data": update_profile_data,
          "dental/order_item": order_item, "dental/order": order}

# Routes whose request or reply carries a password: plain http is refused.
PASSWORD_ROUTES = (check_email, forget_passsword, login, update_profile, update_profile_data, order_item, order)


def named_files():
    for c in cats:
        yield c["image"]
    for p in products:
        yield from p["images"]
        yield p["brochure_image"]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def route(self):
        m = re.match(r"^/(dentals|files)/(.*)$", self.path.split("?")[0])
        return m.group(2) if m else None

    def send(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        handler = ROUTES.get(self.route())
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        if handler is None:
            return self.send(404, "text/plain", b"not found")
        if handler in PASSWORD_ROUTES and not isinstance(self.connection, ssl.SSLSocket):
            return self.send(403, "text/plain", b"https only")
        fields = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        with lock:
            answer = handler(fields)
        self.send(200, "application/json; charset=utf-8", json.dumps(answer).encode("utf-8"))

    def do_GET(self):
        path = self.route()
        if path == "dental/price_list":
            text = "".join("%s\t%s\n" % (p["item"], p["p_price"]) for p in products)
            return self.send(200, "text/plain; charset=utf-8", text.encode("utf-8"))
        kind = PLACEHOLDERS.get(os.path.splitext(path or "")[1])
        if path in set(named_files()) and kind:
            return self.send(200, kind[0], kind[1])
        self.send(404, "text/plain", b"not found")


def https_context():
    cert, key, store = (os.path.join(state_dir, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-keyout", key,
                    "-out", cert, "-subj", "/CN=dental-clinic.example",
                    "-addext", "subjectAltName=DNS:dental-clinic.example,DNS:shop.example,DNS:catalog.example"], check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert, "-keystore", store,
                    "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


if __name__ == "__main__":
    os.makedirs(state_dir, exist_ok=True)
    open(os.path.join(state_dir, "outbox.txt"), "w").close()
    plain, secure = ThreadingHTTPServer(("127.0.0.1", 80), Handler), ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    secure.socket = https_context().wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    print("stub server on 127.0.0.1:80 and :443", flush=True)
    plain.serve_forever()
