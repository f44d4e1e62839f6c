package com.mitaza.lschool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mitaza.lschool.fragment.ActivationCodeFragment;
import com.mitaza.lschool.fragment.PayFragment;
import com.mitaza.lschool.fragment.UserMainPageFragment;
import com.mitaza.lschool.fragment.VipFragment;
import com.mitaza.lschool.widget.PaySuccessDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportFragment;

/** Activation code, VIP purchase and single-item purchase; every gate answers no. */
public class PurchaseTest extends AppTest {

    private View my() {
        return activity.findFragment(UserMainPageFragment.class).getView();
    }

    /** An empty code is refused on the page; the licence server refuses every code. */
    @Test
    public void activationCodeIsRefused() {
        signIn();
        click(my(), R.id.lt_activity_code);
        View page = onTop(ActivationCodeFragment.class).getView();
        click(page, R.id.bt_activation_code);
        assertEquals("请输入激活码！", toast());
        for (String code : new String[]{"LS-2024-0001", "VIP8888"}) {
            ((EditText) page.findViewById(R.id.et_input)).setText(code);
            tapFor(page, R.id.bt_activation_code, "激活码无效");
        }
        assertTrue(top() instanceof ActivationCodeFragment);
    }

    /** The VIP page from 我的, its plans loaded from rights/list. */
    protected View vipPage() {
        signIn();
        click(my(), R.id.rlt_open_vip);
        View page = onTop(VipFragment.class).getView();
        waitFor("plans", () -> count(list(page, R.id.recyclerView)) == 3);
        return page;
    }

    /** rights/list plans, pick one, WeChat pay ends unpaid; tv_save opens activation. */
    @Test
    public void vipPurchaseEndsUnpaid() {
        View page = vipPage();
        RecyclerView plans = list(page, R.id.recyclerView);
        assertTrue(texts(plans).containsAll(asList("月度会员", "季度会员", "¥198")));
        assertTrue(shows(page, "30天内畅享"));
        assertTrue(row(plans, 2).performClick());
        assertTrue(shows(page, "365天内畅享"));
        click(page, R.id.payorder_wechat_rl);
        tapFor(page, R.id.bt_activation_code, "支付失败");
        assertTrue(top() instanceof VipFragment);
        click(page, R.id.tv_save);
        onTop(ActivationCodeFragment.class);
    }

    /** Records the result a started page hands back, as the app's hosts do in onFragmentResult. */
    public static class Host extends SupportFragment {
        int request = -1;
        int result = -1;

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            request = requestCode;
            result = resultCode;
        }
    }

    /** PayFragment started for a result; Alipay ends unpaid, so no 200 comes back. */
    @Test
    public void singleItemPurchaseEndsUnpaid() {
        signIn();
        Host host = open(new Host());
        host.startForResult(PayFragment.newInstance("words-year", "49.9", "话术年卡", 3), 400);
        View page = onTop(PayFragment.class).getView();
        assertTrue(shows(page, "话术年卡") && shows(page, "￥49.9"));
        click(page, R.id.payorder_alipay_rl);
        tapFor(page, R.id.bt_pay, "支付失败");
        assertTrue(top() instanceof PayFragment);
        back();
        assertEquals(400, host.request);
        assertTrue(host.result != 200);
    }

    /** The other two unpaid paths (Alipay on VipFragment, WeChat on PayFragment) end unpaid too. */
    @Test
    public void otherPaymentWaysEndUnpaidToo() {
        View page = vipPage();
        click(page, R.id.payorder_alipay_rl);
        tapFor(page, R.id.bt_activation_code, "支付失败");
        assertTrue(top() instanceof VipFragment);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof PaySuccessDialog);
        Host host = open(new Host());
        host.startForResult(PayFragment.newInstance("vip-month", "30", "月度会员", 1), 400);
        View pay = onTop(PayFragment.class).getView();
        click(pay, R.id.payorder_wechat_rl);
        tapFor(pay, R.id.bt_pay, "支付失败");
        assertTrue(top() instanceof PayFragment);
        assertTrue(userInfo(token()).contains("\"vip\": 0"));
    }
}
