/*
 * Lets the user pick a province, then a city, then a district from one list, and returns the three
 * ids and names to the caller as an activity result. Each level is fetched by LocationLoadTask,
 * cached in locationLevels at an index taken from its grade, and swapped into listView by
 * showAreas with a slide-out/slide-in animation, while level tracks which list is showing. Each
 * pick adds a breadcrumb view to areaContainer and loads the next level, and onBackPressed slides
 * breadcrumbs away and restores a cached list. When a saved location exists, loads auto-click the
 * matching entries through onItemClick with a null view.
 */
package com.norterix.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.norterix.app.base.BaseUI;
import com.norterix.app.animation.effects.SlideAnimation;
import com.norterix.controls.ProvinceCityAdapter;
import com.norterix.entity.Session;
import com.norterix.entity.model.EProvinceCity;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.Vector;

/***
 *  地址选择器，在此界面中可以选择 省/市/区 地址
 *
 */
public class UILocationSelector extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private ImageView backButton;
    /**
     * Only the image placeholder from the layout: initViews replaces it with a text button that
     * takes over its id, parent and layout params.
     */
    private View closeButton;
    private ListView listView;
    /**
     * Holds one breadcrumb TextView per level already picked (at most two), and onBackPressed
     * counts them to decide how many to slide away.
     */
    private LinearLayout areaContainer;
    /**
     * Animators are added in onAnimationStart and removed in onAnimationEnd. While this holds any entry,
     * onItemClick ignores real taps; programmatic clicks pass a null view and skip this gate.
     */
    private Vector<Animator> runningAnimators = new Vector<>();
    //3个地址选择项的所在在listview中的位置
    private int[] selectedIndexes = {0, 0, 0};
    /**
     * The load in flight, cancelled by every new load, by back presses and by finish; a cancelled
     * AsyncTask reports to onCancelled instead of onPostExecute, so a superseded parent's result
     * is not shown.
     */
    private AsyncTask<?, ?, ?> loadTask;
    //保存下来的选择地址
    private String[] savedLocation = new String[3];
    //当前选择的级别
    private int level = 1;
    /**
     * Delayed programmatic click for a single-entry district list; onBackPressed and finish remove
     * it so it does not fire after the user has left that list.
     */
    private Runnable pendingItemClick;
    /**
     * onPostExecute increments it once per id-matched auto-click and stops matching once it
     * reaches 2; showAreas sets it to 3 whenever a district list arrives, and skips the
     * single-entry auto-click only while it is exactly 2.
     */
    private int autoSelectState;//0-1表示刚进入时最多自动选中2次

    @Override
    public void finish() {
        // The pending auto-click and the load are stopped before finishing, so no delayed click or
        // late result runs against the closing screen; the exit animation is set after
        // super.finish().
        listView.removeCallbacks(pendingItemClick);//关闭时同时取消自动的点击
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view itself and hands back 0 in place of a layout id.
        setContentView(R.layout.v3_location_selector);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // Null when the caller passes no extra; doInBackground then lets the server supply ids and
        // fills this array in.
        savedLocation = getIntent().getStringArrayExtra("SELECTED_LOCATION");
        bindViews();
        initViews();
        // Starts at level 1; loadAreas blanks the grade because the parent id is empty, so the
        // first request sends ("", "").
        loadAreas("", level + "");
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        closeButton = findViewById(R.id.imgview_set);
        listView = (ListView) findViewById(R.id.location_selector_listview);
        areaContainer = (LinearLayout) findViewById(R.id.location_selector_area);
    }


    private void initViews() {
        titleView.setText("选择地区");
        //用文字按钮替换标题栏右侧的按钮
        TextView textview = new TextView(getApplicationContext());
        // The replacement takes the R.id.imgview_set id so onClick's close case still matches it,
        // and copies the old view's layout params and right padding so it sits in the same place.
        textview.setText("关闭");
        textview.setTextColor(getResources().getColor(R.color.header_text_color));
        textview.setId(R.id.imgview_set);
        textview.setPadding(0, 0, closeButton.getPaddingRight(), 0);
        textview.setGravity(Gravity.CENTER);
        textview.setLayoutParams(closeButton.getLayoutParams());
        textview.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout relativeLayout = (RelativeLayout) closeButton.getParent();
        relativeLayout.removeView(closeButton);
        relativeLayout.addView(textview);

        textview.setOnClickListener(this);
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // One empty slot per level lets onPostExecute call set(grade, …); ArrayList.set throws on
        // an index that was never added.
        locationLevels.add(new ArrayList<EProvinceCity>());
        locationLevels.add(new ArrayList<EProvinceCity>());
        locationLevels.add(new ArrayList<EProvinceCity>());
    }

    /**
     * Slides the list out, then swaps in an adapter for data and slides it back in only if data is
     * non-empty, so an empty list (as onPreExecute passes) leaves the list blank. The slide-out is
     * in runningAnimators for its whole run, which keeps real taps out meanwhile.
     */
    private void showAreas(final ArrayList<EProvinceCity> data) {
        new SlideAnimation(false).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                runningAnimators.add(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                runningAnimators.remove(animator);
                // Defers the adapter swap out of the animation-end callback to a later message on
                // the main looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new ProvinceCityAdapter(getApplication(), data));
                        if (data.size() != 0) {
                            SlideAnimation anim = new SlideAnimation(true);
                            // Grade minus 3 is the level index, e.g. a first entry with grade "5"
                            // marks a district list (5 - 3 = 2).
                            if (Integer.valueOf(data.get(0).getGrade()) - 3 == 2) {
                                //若出现三级联动最末级只显示一个可选地址时，延迟400ms模拟自动点击
                                if (data.size() == 1 && autoSelectState != 2) {
                                    // The auto-click is chained to the slide-in's end so the list
                                    // is in place before the 400 ms delay starts; it is skipped
                                    // only when exactly two id-matched auto-clicks have just been
                                    // made.
                                    anim.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            runningAnimators.add(animator);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            runningAnimators.remove(animator);
                                            listView.postDelayed(pendingItemClick = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null parent skips onItemClick's adapter-count
                                                    // check and a null view bypasses its animation gate;
                                                    // position 0 is the only entry.
                                                    listView.getOnItemClickListener().onItemClick(null, null, 0, 0);
                                                }
                                            }, 400);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }
                                    });
                                }
                                // Any district list moves the state to 3, which ends id matching
                                // in onPostExecute; since 3 is not 2, later single-entry district
                                // lists are still auto-clicked.
                                autoSelectState = 3;
                            }
                            anim.playOn(listView).start();
                        }
                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        }).playOn(listView).start();
    }

    //3级地址，每级地址的内容保存在这个 arraylist 里面
    ArrayList<ArrayList<EProvinceCity>> locationLevels = new ArrayList<>();

    /**
     * Sends the picked parent's id and the grade of the list it came from, or an empty grade when
     * there is no parent. Cancelling the previous task first means only the latest request's
     * result is delivered, e.g. after a quick back-and-pick the older list is not shown.
     */
    private void loadAreas(String parentId, String grade) {
        if (TextUtils.isEmpty(parentId)) {
            grade = "";
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LocationLoadTask().execute(parentId, grade);
    }

    /**
     * Fetches one level of areas; the empty showAreas call in onPreExecute clears the old list
     * while the request runs.
     */
    private class LocationLoadTask extends AsyncTask<String, Integer, ArrayList<EProvinceCity>> {
        @Override
        protected void onPreExecute() {
            showAreas(new ArrayList<EProvinceCity>());
            super.onPreExecute();
        }

        @Override
        protected ArrayList<EProvinceCity> doInBackground(String... params) {
            ArrayList<EProvinceCity> ret = null;
            try {
                // With a caller-supplied location the plain list call is used; otherwise
                // getAreaListInto also fills resultId, and a non-empty one becomes a two-entry
                // savedLocation of that id plus the session's city id, which onPostExecute reads
                // as the level-0 and level-1 targets.
                if (savedLocation != null && !TextUtils.isEmpty(savedLocation[0])) {
                    ret = ApiClient2.getAreaList(params[0], params[1]);
                } else {
                    StringBuilder resultId = new StringBuilder();
                    ret = ApiClient2.getAreaListInto(params[0], params[1], resultId);
                    if (resultId.length() != 0) {
                        savedLocation = new String[]{resultId.toString(), Session.getInstance().getCityId()};
                    }
                }
            } catch (Exception e) {
                // Any failure leaves ret null, which onPostExecute reports as a network error.
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<EProvinceCity> result) {
            // Null and empty results both return here without touching locationLevels, so the list
            // stays as cleared by onPreExecute.
            if (result == null || result.size() <= 0) {
                if (result == null) {
                    showShortText("数据网络异常，请检查网络连接状态");
                } else if (result.size() == 0) {
                    showShortText("暂无该地区数据");
                }
                return;
            }
            // Grades "3", "4" and "5" map to indexes 0, 1 and 2; e.g. a city list with grade "4"
            // is stored at locationLevels index 1.
            int grade = Integer.valueOf(result.get(0).getGrade()) - 3;
            locationLevels.set(grade, result);
            showAreas(result);
            //已自动选中过或没有缓存过地址时不再自动选择
            if (autoSelectState >= 2 || savedLocation == null) {
                // Stops on null as well, so savedLocation[grade] below is only read when the array
                // exists.
                return;
            }
            if (grade == 2) {
                return;
            }
            // Finds the entry whose id equals the saved one for this level. Example: savedLocation
            // {p, c}: the province list matches p (state 1) and loads cities, then the city list
            // matches c (state 2) and loads districts.
            for (int i = 0; i < result.size(); i++) {
                //根据选中缺省 id 自动点击一次
                if (result.get(i).getId().equals(savedLocation[grade])) {
                    // The null view bypasses the animation gate, so the pick goes through while
                    // showAreas is still sliding; onItemClick then calls loadAreas for the next
                    // level.
                    autoSelectState++;
                    listView.getOnItemClickListener().onItemClick(null, null, i, 0);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Close finishes at once, while back goes through onBackPressed and so steps up one level.
        switch (view.getId()) {
            case R.id.imgview_set:
                this.finish();
                break;
            case R.id.imgview_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps up one level: cancels any pending auto-click and load, shows the cached list for
        // the new level and slides away the breadcrumbs above it; at level 1 it leaves the screen.
        if (pendingItemClick != null) {
            listView.removeCallbacks(pendingItemClick);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Level 1 and any unexpected value fall through to the default back behaviour, which
        // leaves the screen.
        switch (level) {
            default:
            case 1:
                super.onBackPressed();
                return;
            case 2: {
                level -= 1;

                // Two breadcrumbs at level 2 arise when the first breadcrumb's listener forces
                // level to 2 while the district list is showing, so both must go.
                if (areaContainer.getChildCount() == 1) {
                    //如果刚开始弹出一级地址，把一级地址收回去
                    final View lastView = areaContainer.getChildAt(areaContainer.getChildCount() - 1);
                    showAreas(locationLevels.get(0));
                    // The breadcrumb is removed only after its 100 ms-delayed slide-out ends, in a
                    // later main-loop message, so it stays visible while it animates.
                    new SlideAnimation(false).setStartDelay(100).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            runningAnimators.add(animator);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            runningAnimators.remove(animator);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    areaContainer.removeView(lastView);
                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    }).playOn(lastView).start();
                } else if (areaContainer.getChildCount() == 2) {
                    //如果两级地址，先收回二级地址，再收回一级地址
                    final View lastView = areaContainer.getChildAt(areaContainer.getChildCount() - 1);
                    View firstButton = areaContainer.getChildAt(areaContainer.getChildCount() - 2);
                    showAreas(locationLevels.get(0));
                    new SlideAnimation(false).setStartDelay(100).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            runningAnimators.add(animator);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            runningAnimators.remove(animator);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    }).playOn(lastView).start();

                    // The first breadcrumb slides 200 ms in, and its end handler's removeAllViews
                    // also drops the second one, whose own listener only updates runningAnimators.
                    new SlideAnimation(false).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            runningAnimators.add(animator);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            runningAnimators.remove(animator);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    areaContainer.removeAllViews();
                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    }).playOn(firstButton).setStartDelay(200).start();
                }
            }
            break;
            case 3: {
                level -= 1;
                // At the district level only the last breadcrumb goes, and the cached city list is
                // shown again without a reload.
                final View lastView = areaContainer.getChildAt(areaContainer.getChildCount() - 1);
                showAreas(locationLevels.get(1));
                new SlideAnimation(false).setStartDelay(100).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        runningAnimators.add(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        runningAnimators.remove(animator);
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                areaContainer.removeView(lastView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                }).playOn(lastView).start();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (runningAnimators.size() == 0 || view == null) {
            // Rejects negative positions and, for real taps, positions past the adapter's end;
            // programmatic calls pass a null parent, so only the first check applies to them.
            if (position < 0) {
                return;
            }
            if (parent != null && parent.getAdapter() != null && parent.getAdapter().getCount() <= position) {
                return;
            }
            switch (level) {
                default:
                    break;
                case 1: {
                    selectedIndexes[0] = position;
                    // level is advanced before loadAreas, so level - 2 below indexes the list the
                    // pick came from (0 here, 1 in the next case).
                    level += 1;
                    Resources r = getResources();

                    DensityHelper dh = DensityHelper.getInstance(getApplicationContext());
                    int margin = dh.dpToPx(5f);

                    loadAreas(
                            locationLevels.get(level - 2).get(position).getId(),
                            locationLevels.get(level - 2).get(0).getGrade());
                    // Breadcrumb naming the picked province; it slides in from the right and, when
                    // tapped, returns to the province list.
                    TextView button = new TextView(getApplicationContext());
                    button.setText(locationLevels.get(level - 2).get(position).getName());
                    button.setPadding(margin, margin * 3, margin * 2, margin * 3);
                    button.setBackgroundColor(getResources().getColor(R.color.v3_province_green_bg));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.address_v3_selected_icon, 0);
                    button.setTextColor(r.getColor(R.color.Black));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Forcing level to 2 sends onBackPressed down its level-2 path, which
                            // returns to the province list from either deeper level.
                            level = 2;
                            onBackPressed();
                        }
                    });
                    // Placed one screen width to the right so the slide-in animation brings it
                    // into view.
                    com.nineoldandroids.view.ViewHelper.setTranslationX(button, DensityHelper.getInstance(getApplicationContext()).getScreenWidth());
                    areaContainer.addView(button);
                    new SlideAnimation(true).playOn(button).start();
                }
                break;
                case 2: {
                    selectedIndexes[1] = position;
                    level += 1;
                    DensityHelper dh = DensityHelper.getInstance(getApplicationContext());
                    Resources r = getResources();
                    int margin = dh.dpToPx(5f);
                    loadAreas(
                            locationLevels.get(level - 2).get(position).getId(),
                            locationLevels.get(level - 2).get(0).getGrade());
                    TextView button = new TextView(getApplicationContext());
                    button.setBackgroundColor(getResources().getColor(R.color.v3_light_green_bg));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.address_v3_selected_icon, 0);
                    button.setText(locationLevels.get(level - 2).get(position).getName());
                    button.setPadding(margin, margin * 3, margin * 2, margin * 3);
                    button.setTextColor(r.getColor(R.color.Black));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the current level, so from the district list this steps back to
                            // the city list.
                            onBackPressed();
                        }
                    });

                    com.nineoldandroids.view.ViewHelper.setTranslationX(button, DensityHelper.getInstance(getApplicationContext()).getScreenWidth());
                    areaContainer.addView(button);
                    new SlideAnimation(true).playOn(button).start();
                }
                break;
                // Reads each level's cached list at its stored index; going back and picking again
                // overwrites that index.
                case 3: {
                    selectedIndexes[2] = position;
                    //最后一级返回上一个界面,返回数据结构 省id, 市id, 区id
                    Intent intent = new Intent();
                    // The id array is ordered province, city, district; the names are also sent
                    // joined with two spaces and one by one.
                    intent.putExtra("SELECTED_LOCATION", new String[]{
                            locationLevels.get(0).get(selectedIndexes[0]).getId(),
                            locationLevels.get(1).get(selectedIndexes[1]).getId(),
                            locationLevels.get(2).get(selectedIndexes[2]).getId(),});
                    intent.putExtra("SELECTED_LOCATION_NAMES", locationLevels.get(0).get(selectedIndexes[0]).getName()
                            + "  " + locationLevels.get(1).get(selectedIndexes[1]).getName() + "  "
                            + locationLevels.get(2).get(selectedIndexes[2]).getName());
                    intent.putExtra("SELECTED_LOCATION_NAMES1", locationLevels.get(0).get(selectedIndexes[0]).getName());
                    intent.putExtra("SELECTED_LOCATION_NAMES2", locationLevels.get(1).get(selectedIndexes[1]).getName());
                    intent.putExtra("SELECTED_LOCATION_NAMES3", locationLevels.get(2).get(selectedIndexes[2]).getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    }

}
