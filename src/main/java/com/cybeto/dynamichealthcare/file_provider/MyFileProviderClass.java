/*
 * Subclass of the support library FileProvider with no members of its own.
 */
package com.cybeto.dynamichealthcare.file_provider;

import android.annotation.SuppressLint;
import android.support.v4.content.FileProvider;

@SuppressLint("Registered")
public class MyFileProviderClass extends FileProvider {
}
