/*
 * Empty BaseModel subclass whose constructor declares the same key-management and algorithm
 * exceptions as the other favorite models.
 */
package com.norterix.modules.favorite.model

import com.norterix.app.base.BaseModel

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

class FavoriteModel @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() :BaseModel(){
}
