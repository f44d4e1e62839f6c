/*
 * Shows a three-column grid of couple avatar images for one type. The type id arrives as an
 * argument, is read in onCreate and sent with a GET to couplesPic/getByType. The reply fills
 * avatarBeanList, which the adapter displays. Tapping an item's child view opens
 * ShowGroupInfoActivity with that item's image and text. A long press offers to save the image.
 */
package com.mitaza.lschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.activity.ShowGroupInfoActivity;
import com.mitaza.lschool.adapter.CoupleAvatarContentAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.AvatarBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.DensityUtil;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class CoupleAvatarContentFragment extends RainBowDelagate {
    /**
     * Bundle key for the type id. newInstance writes it and onCreate reads it back, so the id is
     * still there when the fragment is recreated.
     */
    private static final String ARG_MENU = "arg_menu";
    /**
     * Can be null, for example when CPShowFragment found no type. It is then passed as it is to
     * the type parameter.
     */
    private String mMenu;

    /**
     * Given to the adapter in initView. After items are added to it, notifyDataSetChanged
     * refreshes the grid.
     */
    private List<AvatarBean> avatarBeanList = new ArrayList<>();
    private RecyclerView recycler_view;
    private CoupleAvatarContentAdapter coupleAvatarContentAdapter;


    public static CoupleAvatarContentFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, id);
        CoupleAvatarContentFragment fragment = new CoupleAvatarContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
        }
    }


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // No transition animation plays when this child is shown or hidden.
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        // initView must run first because it creates coupleAvatarContentAdapter, and the listeners
        // below are set on that adapter.
        initView(rootView);


        getCoupleAvatars();

        coupleAvatarContentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The image url is read from the tag of the long-pressed child view. Returning
                // false reports the long press as not consumed.
                String url = (String) view.getTag();
                dialogSaveImg(url);
                return false;
            }
        });


        coupleAvatarContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes avatarBeanList directly, so the adapter's item order must match
                // the list.
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                // If ShowGroupInfoActivity is already in the task, the activities above it are
                // cleared and it receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picPath", avatarBeanList.get(position).imageUrl);
                intent.putExtra("content", avatarBeanList.get(position).content);
                startActivity(intent);
            }
        });

    }

    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                // A null or empty url makes the confirm do nothing, and cancel does nothing
                // either.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");

    }

    private void initView(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 3);
        // The decoration gets the same span count of 3 as the layout manager, plus the spacing
        // value 16.
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        // The screen width is passed to the adapter along with the list.
        int width = DensityUtil.getScreenWidth(_mActivity);
        coupleAvatarContentAdapter = new CoupleAvatarContentAdapter(avatarBeanList, width);
        recycler_view.setAdapter(coupleAvatarContentAdapter);
    }

    public void getCoupleAvatars() {
        RestClient.builder()
                .setUrl("couplesPic/getByType")
                .setParams("type", mMenu)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Logs the whole raw reply under the tag "response" before parsing.
                        Log.e("response", response);
                        AvatarBean avatarBean = new GSONUtil<AvatarBean>().JsonStrToObject(response, AvatarBean.class);
                        // Results are appended to avatarBeanList rather than replacing it, so each
                        // successful call adds its items after any already shown. A reply without a
                        // data list adds nothing.
                        if (avatarBean != null && avatarBean.data != null) {
                            avatarBeanList.addAll(avatarBean.data);
                            coupleAvatarContentAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build().get();
    }
}
