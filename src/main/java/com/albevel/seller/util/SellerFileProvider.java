package com.albevel.seller.util;

import android.support.v4.content.FileProvider;

/**
 * SellerFileProvider
 */
public class SellerFileProvider extends FileProvider {

}
