/*
 * Binds FavoriteModel to FavoriteActivity through BasePresenter and adds no behavior of its own.
 */
package com.norterix.modules.favorite.presenter

import com.norterix.app.base.BasePresenter
import com.norterix.modules.favorite.model.FavoriteModel
import com.norterix.modules.favorite.ui.activity.FavoriteActivity

class FavoritePresenter : BasePresenter<FavoriteModel, FavoriteActivity>()
