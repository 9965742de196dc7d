/*
 * Loads the whole goods category tree from the server and shows it as two lists: top-level parents
 * through CategoryIndexAdapter and the selected parent's contents through CategoryAdapter. setData
 * shows a loading dialog and requests the tree. It then parses each "Categorys" entry into an
 * ECategoryParent with Gson, and marks and renders the first parent. selectParentCategory later
 * switches the right-hand list to another parent. Any failure switches the page to a reload view
 * whose click calls setData again. onResume and onHiddenChanged reload only when the session's
 * refresh flag is set, and they clear the flag first.
 */
package com.norterix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.SearchActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.exceptions.ServerConnectionErrorException;
import com.norterix.app.exceptions.ServerDataErrorException;
import com.norterix.app.exceptions.ServerInternalErrorException;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECategoryBanner;
import com.norterix.entity.model.ECategoryGroup;
import com.norterix.entity.model.ECategoryParent;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    RecyclerView firstClassList;
    RecyclerView secondClassList;

    View searchEditText;
    /**
     * Parents from the last successful load, in server order. Indexes given to showParentCategory
     * and selectParentCategory are positions in this list.
     */
    ArrayList<ECategoryParent> categoryParents = new ArrayList<ECategoryParent>();

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.goodscategory_page, null, true);
        this.firstClassList = (RecyclerView) this.rootView.findViewById(R.id.firstclass_ids);
        // init takes the context from container, so it needs a non-null container.
        this.firstClassList.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.VERTICAL, false));
        this.secondClassList = (RecyclerView) this.rootView.findViewById(R.id.sencodeclass_ids);
        this.secondClassList.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.VERTICAL, false));
        this.searchEditText = rootView.findViewById(R.id.category_edit_text);

        return this.rootView;
    }

    /**
     * Casts unchecked to whatever type the caller expects. It returns null before init has
     * inflated the root view, so setListener and showLoadResult must run after init.
     */
    private <T extends View> T findRootViewById(int id) {
        if (this.rootView == null) {
            return null;
        }
        return (T) this.rootView.findViewById(id);
    }


    /**
     * View初始化完毕后，设置监听
     */
    @Override
    public void setListener() {

        findRootViewById(R.id.category_loadfailed).setOnClickListener(this);
        searchEditText.setOnClickListener(this);
    }

    @Override
    public void setData() {


        // The dialog is dismissed first thing in both onSuccess and onError, so every finished
        // request closes it.
        DialogUtils.showLoading(mActivity);

        ApiClient.postApi("norterix.mapi.v4.category.all.get", new ApiCallback() {

            @Override
            public void onSuccess(Object responseString,final ApiRequest.ApiHead head) {

                DialogUtils.dismissLoading();

                try {
                    // 1. 判断success，获取提示信息
                    JSONObject jsonObject = new JSONObject((String) responseString);
                    // A failing head shows its message and the reload view, then returns.
                    // categoryParents keeps whatever an earlier load put there.
                    if (!head.isSuccess()) {
                        Toast.makeText(mActivity, head.getRspMsg(), Toast.LENGTH_LONG).show();
                        showLoadResult(false);
                        return;
                    } else {
                        showLoadResult(true);
                    }
                    // 2. 判断数据
                    JSONArray categorysArray = jsonObject.getJSONArray("Categorys");
                    // An empty category array counts as a data error. The throw is caught below,
                    // which shows its text in a toast and shows the reload view.
                    if (categorysArray == null || categorysArray.length() == 0) {
                        throw new ServerDataErrorException(mActivity);
                    }
                    int topListLength = categorysArray.length();
                    // The list is cleared only after the response has passed the checks above,
                    // then refilled in server order.
                    categoryParents.clear();
                    for (int i = 0; i < topListLength; i++) {
                        ECategoryParent category = new Gson().fromJson(categorysArray.getJSONObject(i)
                                .toString(), ECategoryParent.class);
                        categoryParents.add(category);
                    }

                    // The index list is built first, with parent 0 marked checked, and then parent
                    // 0 is rendered, so both lists start on the first category.
                    showCategoryLists();

                    showParentCategory(0);

                } catch (JSONException e) {
                    // A JSON error is turned into a ServerDataErrorException only to reuse its
                    // text for the toast. The user gets the same feedback as in the empty-array
                    // case.
                    try {
                        throw new ServerDataErrorException(mActivity);
                    } catch (ServerDataErrorException e1) {
                        Toast.makeText(mActivity, e1.toString(), Toast.LENGTH_LONG).show();
                        showLoadResult(false);
                    }
                } catch (ServerDataErrorException e) {
                    Toast.makeText(mActivity, e.toString(), Toast.LENGTH_LONG).show();
                    showLoadResult(false);
                } catch (Exception e) {
                    // Any other exception, such as Gson failing on one element, shows the reload
                    // view with no toast and is only logged.
                    showLoadResult(false);
                    e.printStackTrace();
                    TimeLogger.logWarning(e.getMessage());
                }
            }

            @Override
            public void onError(Exception e, int errorOptions) {

                DialogUtils.dismissLoading();

                // When errorOptions equals 10001 the connection-error text is shown; any other
                // value shows the internal-error text. Both cases switch to the reload view.
                if (errorOptions == 10001) {
                    try {
                        throw new ServerConnectionErrorException(mActivity);
                    } catch (ServerConnectionErrorException e1) {
                        Toast.makeText(mActivity, e1.toString(), Toast.LENGTH_LONG).show();
                        showLoadResult(false);
                    }
                } else {
                    try {
                        throw new ServerInternalErrorException(mActivity);
                    } catch (ServerInternalErrorException e3) {
                        Toast.makeText(mActivity, e3.toString(), Toast.LENGTH_LONG).show();
                        showLoadResult(false);
                    }
                }


            }
        });
    }

    private void showCategoryLists() {

        // The display metrics are measured here and handed to CategoryIndexAdapter together with
        // the list it fills.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Needs at least one parent, which setData ensures by rejecting an empty array. Marking
        // index 0 checked keeps the highlight in step with showParentCategory(0).
        categoryParents.get(0).setChecked(true);
        CategoryIndexAdapter categoryIndexAdapter = new CategoryIndexAdapter(categoryParents, this, dm, firstClassList);
        firstClassList.setAdapter(categoryIndexAdapter);
        categoryIndexAdapter.notifyDataSetChanged();

    }

    private void showParentCategory(int index) {
        renderCategoryParent(categoryParents.get(index));
    }

    /**
     * Flattens one parent into rows for CategoryAdapter. Type 2 is the optional banner, which
     * comes first. Type 0 is each named group's title. Type 1 is a row of up to three child
     * categories. For a group of seven categories, i = 2 and i = 5 close full rows, and the row
     * holding the seventh is added after the loop, giving rows of 3, 3 and 1.
     */
    private void renderCategoryParent(ECategoryParent args) {
        ArrayList<CategoryItem> secondCategory = new ArrayList<CategoryItem>();
        ECategoryBanner banner = args.getBanner();
        if (banner != null) {
            CategoryItem bannerItem = new CategoryItem();
            // 2：横幅
            bannerItem.type = 2;
            bannerItem.iconId = banner.getIconId();
            bannerItem.iconName = banner.getIconName();
            bannerItem.linkCode = banner.getLinkCode();
            bannerItem.iconUrl = banner.getIconUrl();
            bannerItem.linkUrl = banner.getLinkUrl();
            bannerItem.linkType = banner.getLinkType();
            secondCategory.add(bannerItem);
        }
        for (ECategoryGroup group : args.getCategoryGroups()) {
            if (!TextUtils.isEmpty(group.getGroupName())) {
                CategoryItem item = new CategoryItem();
                // 0：分组标题
                item.type = 0;
                item.title = group.getGroupName();
                secondCategory.add(item);
            }
            // A group with a null or empty category list adds no type-1 rows, though its title row
            // is still added if the group has a name.
            ArrayList list = group.getCategorys();
            CategoryItem item = new CategoryItem();
            // 1：每行最多三个分类
            item.type = 1;
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    ((ArrayList) item.children).add(list.get(i));
                    if (i % 3 == 2) {
                        secondCategory.add(item);
                        item = new CategoryItem();
                        item.type = 1;
                    }
                }
                if (item.children.size() > 0) {
                    secondCategory.add(item);
                }

            }
        }
        // A new adapter replaces the old one each time a parent is rendered, and it receives the
        // parent's category id along with the rows.
        CategoryAdapter categoryAdapter = new CategoryAdapter(mActivity, secondCategory, args.getCategoryId());
        secondClassList.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh check runs when the host is not MainActivity, or when MainActivity's
        // currentIndex is 4 or 1. On other MainActivity tabs this path does nothing.
        if (!(mActivity instanceof MainActivity) || ((MainActivity) mActivity).currentIndex == 4 || ((MainActivity) mActivity).currentIndex == 1) {
            MainActivity.applyPendingBundle(mActivity);
            // The flag is cleared before setData, so one flag triggers one reload, and only while
            // the fragment is visible.
            if (Session.getInstance().isNeedRefresh() && isVisible()) {
                Session.getInstance().setNeedRefresh(false);
                setData();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MainActivity.applyPendingBundle(mActivity);
            // Unlike onResume, this path does not check isVisible, because it runs only as the
            // fragment is being unhidden.
            if (Session.getInstance().isNeedRefresh()) {
                Session.getInstance().setNeedRefresh(false);
                setData();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping the failure view retries the whole load.
        if (v.getId() == R.id.category_loadfailed) {
            setData();
        }
        if (v.getId() == R.id.category_edit_text) {
            // The search box opens SearchActivity instead of taking input on this page.
            Intent intent = new Intent(mActivity, SearchActivity.class);
            intent.putExtra("referrer", "ygm.category.home");
            startActivity(intent);
        }
    }

    /**
     * The success and failure views are always toggled as a pair, so exactly one of them is
     * visible after any load ends.
     */
    private void showLoadResult(boolean isSucces) {
        if (!isSucces) {// 不成功，显示重新加载
            findRootViewById(R.id.category_loadsuccess).setVisibility(View.GONE);
            findRootViewById(R.id.category_loadfailed).setVisibility(View.VISIBLE);
        } else {
            findRootViewById(R.id.category_loadsuccess).setVisibility(View.VISIBLE);
            findRootViewById(R.id.category_loadfailed).setVisibility(View.GONE);
        }
    }

    /**
     * Renders the parent at cateIndex, a position in categoryParents, in the right-hand list. It
     * does not change which parent is marked checked.
     */
    public void selectParentCategory(int cateIndex) {
        showParentCategory(cateIndex);
    }


}
