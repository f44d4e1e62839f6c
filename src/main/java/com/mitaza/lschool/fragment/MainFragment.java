/*
 * Runs the app's main screen: four bottom-bar tabs switch among five child fragments kept in one
 * container, and the fourth tab shows either the user page or the login page depending on whether
 * the stored token is empty. onBindView creates the children, or looks them up after a restore,
 * then wires the tabs, asks for permissions on first launch and applies the guide flag.
 * LoginSuccess, LogoutSuccess and toTab let other screens pop back here and pick a tab. Every back
 * press is consumed here, and only a second press within two seconds exits.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jin.rainbow.ui.bottombar.BottomBar;
import com.jin.rainbow.ui.bottombar.BottomBarTab;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.utils.DensityUtil;
import com.mitaza.lschool.utils.SPUtils;

import kr.co.namee.permissiongen.PermissionGen;

import me.yokeyword.fragmentation.SupportFragment;

public class MainFragment extends RainBowDelagate {

    private BottomBar bottomBar;
    /**
     * Five slots for four tabs: indices 0 to 3 match tab positions, and index 4 holds the login
     * page, which tab 3 shows when no token is stored.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint.
     */
    private long exitTime = 0;
    private View view_margin, view_option_margin;
    private LinearLayout lt_guide_one_step, lt_guide_three_step;

    @Override
    public Object setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        view_margin = rootView.findViewById(R.id.view_margin);
        view_option_margin = rootView.findViewById(R.id.view_option_margin);
        lt_guide_one_step = rootView.findViewById(R.id.lt_guide_one_step);
        lt_guide_three_step = rootView.findViewById(R.id.lt_guide_three_step);
        // A null state means a fresh start, so the children are created and loaded. After a
        // restore the library has already re-added them, and only the references are recovered by
        // class.
        if (savedInstanceState == null) {
            mFragments[0] = IndexStarLoveFragment.newInstance();//首页
            mFragments[1] = EnjoyTrialsFragment.newInstance();
            mFragments[2] = CPShowFragment.newInstance();//cp秀
            mFragments[3] = UserMainPageFragment.newInstance();//个人中心
            mFragments[4] = LoginFragment.newInstance();//登录页面

            // Index 0 makes the first child visible and keeps the other four hidden in the same
            // container. This argument order fixes the array indices that the tab listener relies
            // on.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],
                    mFragments[1],
                    mFragments[2],
                    mFragments[3],
                    mFragments[4]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[0] = findChildFragment(IndexStarLoveFragment.class);//首页
            mFragments[1] = findChildFragment(EnjoyTrialsFragment.class);
            mFragments[2] = findChildFragment(CPShowFragment.class);//cp秀
            mFragments[3] = findChildFragment(UserMainPageFragment.class);//个人中心
            mFragments[4] = findChildFragment(LoginFragment.class);//登录页面
        }
        // Tabs are added in order, so their positions 0 to 3 are the array indices used in
        // onTabSelected.
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_home, "精选", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_practices, "趣测", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_courses, "展示面", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_my, "我的", Gravity.CENTER));

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Example: tab 3 with an empty token shows mFragments[4], the login page, and with
                // a token it shows mFragments[3]. Every other position maps straight to its own
                // index.
                if (position == 3) {
                    // without a token the login page is shown instead of the user page
                    boolean noToken = TextUtils.isEmpty((String)SPUtils.get(MainFragment.this._mActivity,CST_APPINFO.TOKEN,""));
                    if (noToken){
                        getSupportDelegate().showHideFragment(mFragments[position + 1]);
                    }else {
                        getSupportDelegate().showHideFragment(mFragments[position]);
                    }
                }else {
                    getSupportDelegate().showHideFragment(mFragments[position]);
                }
            }
            @Override
            public void onTabUnselected(int position) {
                Log.e("position1-->",position+"");
            }

            @Override
            public void onTabReselected(int position) {
                Log.e("position2-->",position+"");
            }
        });
        getPermission();
        SPUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST,false);
        boolean isGuide = (boolean) SPUtils.get(getActivity(), CST_APPINFO.IS_GUIDE_FIRST,true);
        // showGuide lays out and shows the first guide step only when the flag read here is true,
        // and otherwise hides it.
        showGuide(isGuide);


    }
    private void showGuide(boolean isGuide){
        if (isGuide){
            lt_guide_one_step.setVisibility(View.VISIBLE);
            lt_guide_three_step.setVisibility(View.GONE);
            int screenWidth = DensityUtil.getScreenWidth(getActivity());
            // The spacers are sized from screen width. Example: a width of 1080 gives screenPart
            // 432, so at a density where 12dp is 36px, the option spacer is 468 high and
            // view_margin is 432 + 54 + 330 = 816.
            int screenPart = (2 * screenWidth) / 5;
            int dp_110 = DensityUtil.dip2px(getActivity(), 110);
            int dp18= DensityUtil.dip2px(getActivity(),18);
            int dp12= DensityUtil.dip2px(getActivity(),12);
            view_option_margin.setLayoutParams(new LinearLayout.LayoutParams(0,screenPart + dp12));
            view_margin.setLayoutParams(new LinearLayout.LayoutParams(0,screenPart+dp18+dp_110));
            lt_guide_one_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap hides the guide step and then asks IndexFragment to open its search
                    // screen.
                    v.setVisibility(View.GONE);
                    IndexFragment fragment= findChildFragment(IndexFragment.class);
                    fragment.startVerbalTrickSearchFragment();
                }
            });
        }else {
            lt_guide_one_step.setVisibility(View.GONE);
        }
    }

    private void getPermission() {
        boolean isShowPermission = (boolean) SPUtils.get(_mActivity,CST_APPINFO.IS_SHOW_PERMISSION,false);
        if (!isShowPermission){
            // The flag is stored before the request, so later launches skip it whatever the user
            // answers. The result comes back through PermissionGen with request code 100.
            SPUtils.put(_mActivity,CST_APPINFO.IS_SHOW_PERMISSION,true);
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.ACCESS_WIFI_STATE",
                            "android.permission.WRITE_SETTINGS",
                            "android.permission.WRITE_APN_SETTINGS")
                    .request();
        }
    }

    public void LoginSuccess(){
        // Selects tab 3 and shows the user page at index 3, so it takes the place of the login
        // page after signing in.
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mFragments[3]);
        IndexStarLoveFragment fragment = findChildFragment(IndexStarLoveFragment.class);
    }
    public void LogoutSuccess(){
        // Removing the token makes tab 3 route to the login page from now on. The user name,
        // avatar and VIP flag are cleared with it.
        SPUtils.remove(_mActivity, CST_APPINFO.TOKEN);
        SPUtils.remove(_mActivity,CST_APPINFO.USER_HEAD_IMG);
        SPUtils.remove(_mActivity,CST_APPINFO.USER_NAME);
        SPUtils.remove(_mActivity,CST_APPINFO.ISVIP);
        // false keeps MainFragment itself on the stack and pops only what was started above it.
        getSupportDelegate().popTo(MainFragment.class,false);
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mFragments[4]);
    }

    /**
     * The child index and the tab index are separate because index 4 has no tab of its own.
     * Example: toTab(4, 3) shows the login page under the fourth tab.
     */
    public void toTab(int fragmentTabPosition,int bottomTabPosition){
        getSupportDelegate().popTo(MainFragment.class,false);
        bottomBar.setCurrentItem(bottomTabPosition);
        getSupportDelegate().showHideFragment(mFragments[fragmentTabPosition]);
    }
    @Override
    public boolean onBackPressedSupport() {
        boolean isGuide = (boolean) SPUtils.get(getActivity(), CST_APPINFO.IS_GUIDE_FIRST,true);
        // While the guide flag is true, back presses do nothing at all. Example: a press at 10000
        // ms shows the hint, a press at 11500 (a gap of 1500) exits, and a press at 12500 (a gap
        // of 2500) shows the hint again.
        if (!isGuide){
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showShort(_mActivity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                this.pop();
                System.exit(0);
            }
        }
        // Returning true in every case stops the press from reaching the activity.
        return true;
    }
}
