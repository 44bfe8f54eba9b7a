/*
 * Holds the server endpoint addresses as string constants, each built by appending a path under
 * dental/ to BaseUrl.
 */
package com.cybeto.dynamichealthcare.util;

/**
 * This class has different URIs used in the app
 */
public class URIs {
    /**
     * Every constant below is concatenated from this one. They are compile-time constants, so Java
     * inlines them into the classes that use them, and those classes must be recompiled after a
     * change.
     */
    public static final String BaseUrl = "https://shop.example/dentals/";
    public static final String component = BaseUrl + "dental/main_category";
    public static final String subCategory = BaseUrl + "dental/sub_category";
    public static final String Banner = BaseUrl + "dental/banner";
    public static final String loginUrl = BaseUrl + "dental/login";
    public static final String signupUrl = BaseUrl + "dental/user_register";
    public static final String ForgotPassword = BaseUrl + "dental/forget_passsword";
    /**
     * Social logins use their own path, separate from loginUrl.
     */
    public static final String socialMediaLogin = BaseUrl + "dental/login_social";
    public static final String query = BaseUrl + "dental/query";
    public static final String filterList = BaseUrl + "dental/filters_list";
    public static final String filteredValue = BaseUrl + "dental/filters_list_byid";
    public static final String order = BaseUrl + "dental/order";
    public static final String CheckEmail = BaseUrl + "dental/check_email";
    public static final String searchInAll = BaseUrl + "dental/search_cat";
    public static final String ProductImageBanner = BaseUrl + "dental/product_image_byid";

    public static final String State = BaseUrl + "dental/state";
    public static final String PriceList = BaseUrl + "dental/price_list";
    public static final String ExtraInformation = BaseUrl + "dental/user_extra_details";

    /**
     * MyProfile and UpdateMyProfile point to different paths, update_profile and
     * update_profile_data, so they are not interchangeable.
     */
    public static final String MyProfile = BaseUrl + "dental/update_profile";
    public static final String MyOrder = BaseUrl + "dental/my_order";
    public static final String MyOrderDetail = BaseUrl + "dental/my_order_details";
    public static final String UpdateMyProfile = BaseUrl + "dental/update_profile_data";
    /**
     * Scheme resolves to the get_deals_product path.
     */
    public static final String Scheme = BaseUrl + "dental/get_deals_product";
    public static final String OrderItem = BaseUrl + "dental/order_item";

    public static final String CityByName = BaseUrl + "dental/city_by_name";
    public static final String TermsAndConditions = BaseUrl + "dental/toc";

}
