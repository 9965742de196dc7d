/*
 * Header-row holder adding nothing; with TYPE_HEAD it binds through FavoriteViewHolder's
 * single-entity path.
 */
package com.norterix.modules.favorite.ui.adapter

import android.view.View
import com.norterix.modules.favorite.presenter.LookingForRelativePresenter

open class FavoriteHeaderViewHolder(view: View, viewType: Int, presenter: LookingForRelativePresenter) : FavoriteViewHolder(view, viewType, presenter) {

}
