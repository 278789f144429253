/*
 * Drives the free-ask publishing screen end to end under Robolectric. One test starts logged out,
 * goes through the login screen, attaches images up to the limit and publishes. It then finds the
 * new ask at the head of the Question tab and checks each stored image against the file picked. A
 * second test feeds blank text, emoji text and a vanished image file, and checks that none of them
 * publishes. A third checks CheckFormatUtils.checkNormal directly.
 */
package com.torlanex.mxy.huiwen.ask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;
import com.torlanex.mxy.huiwen.ui.PublishFreeAskActivity;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a free ask. */
public class PublishFreeAskTest extends AskTestCase {

    /**
     * Taps the free-question button, picks the sub-category in the category picker that opens, and
     * returns the publish screen. The caller must already be logged in: the first test shows that
     * the same tap while logged out leads to LoginActivity instead.
     */
    static PublishFreeAskActivity openPublish(HomeActivity home, String subCategory) {
        click(home, R.id.tv_free_question);
        return choose(home, subCategory, PublishFreeAskActivity.class);
    }

    @Test
    public void publishFreeAskWithThreeImagesAfterLoggingIn() throws Exception {
        HomeActivity home = launchHome();
        // Logged out, the tap opens the login screen; after loginAs the flow starts again through
        // openPublish.
        click(home, R.id.tv_free_question);
        next(home, LoginActivity.class);
        loginAs(XIAOMING);

        PublishFreeAskActivity publish = openPublish(home, "财务管理");
        // The catalogue label joins the parent category and the chosen sub-category with " > ".
        assertEquals("会计 > 财务管理", ((TextView) publish.findViewById(R.id.tv_category_catalogue)).getText().toString());
        assertRulesPage(publish, "Freeaskrule.html");
        File[] images = {imageFile("a"), imageFile("b"), imageFile("c")};
        for (File image : images) pickImage(publish, publish.findViewById(R.id.bt_add_image), image);
        // A fourth pick is refused with a snackbar, and the adapter still holds three images.
        pickImage(publish, publish.findViewById(R.id.bt_add_image), imageFile("d"));
        assertEquals("最多上传3张照片", snackbar(publish));
        assertEquals(3, ((RecyclerView) publish.findViewById(R.id.rv_image)).getAdapter().getItemCount());

        // The text is later compared by equality to find this ask at the head of the list and in
        // its detail.
        final String asked = fresh("三张收据怎么入账？");
        type(publish, R.id.et_question_content, asked);
        click(publish, R.id.tv_publish);
        // Finishing the screen is the sign that the publish went through; it must finish with
        // RESULT_OK.
        waitUntil("published", publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // the new ask leads the tab's list after a refresh; its detail shows the stored images
        pullToRefresh(home);
        final RecyclerView free = questionTab(home).findViewById(R.id.rv_free_question_list);
        waitUntil("new ask listed", () -> asked.equals(rowTexts(free, R.id.tv_content).get(0)));
        rowView(free, 0, R.id.ll_content_container).performClick();
        final FreeAskDetailActivity detail = next(home, FreeAskDetailActivity.class);
        waitUntil("detail", () -> asked.equals(askContent(detail)));
        // The first image view carries every URL of the ask as a String[] under
        // R.id.glide_image_tag, so all three can be checked without loading any image.
        String[] urls = (String[]) detail.findViewById(R.id.iv_ask_image_0).getTag(R.id.glide_image_tag);
        assertEquals(3, urls.length);
        // URL i is compared with image i in the dwsoft-freeask bucket, so the stored order must
        // match the pick order.
        for (int i = 0; i < 3; i++) assertStored("dwsoft-freeask", urls[i], images[i]);
    }

    @Test
    public void emptyOrInvalidTextAndFailedUploadsPublishNothing() throws Exception {
        loginAs(XIAOHONG);
        PublishFreeAskActivity publish = openPublish(launchHome(), "会计核算");
        // Text made only of spaces counts as empty and is refused with a snackbar.
        type(publish, R.id.et_question_content, "   ");
        click(publish, R.id.tv_publish);
        assertEquals("请填写提问内容", snackbar(publish));
        // The surrogate pair is an emoji outside the BMP; it is refused with a toast, and no
        // progress dialog means no upload started.
        type(publish, R.id.et_question_content, "为什么\uD83D\uDE00？");
        click(publish, R.id.tv_publish);
        assertEquals("不能输入特殊符号或表情!", lastToast());
        assertFalse(latestDialog() instanceof ProgressDialog);

        // an image gone before the upload: the loading view goes, nothing is submitted
        File gone = imageFile("gone");
        pickImage(publish, publish.findViewById(R.id.bt_add_image), gone);
        // The picked file is deleted so that its upload fails after the progress dialog has
        // appeared.
        assertTrue(gone.delete());
        type(publish, R.id.et_question_content, fresh("这个问题不会发布，对吗？"));
        click(publish, R.id.tv_publish);
        assertTrue(latestDialog() instanceof ProgressDialog);
        waitUntil("loading view gone", () -> !latestDialog().isShowing());
        // After the failure the dialog is dismissed and the screen stays open, so nothing was
        // submitted.
        assertFalse(publish.isFinishing());
    }

    /** The rule the publish screens check question text with, the same on Android and the JVM. */
    @Test
    public void questionTextOfAnyScriptWithPunctuationPassesButEmojiIsRefused() {
        // Chinese text, full-width and ASCII punctuation, a percent sign, the ideographic space
        // U+3000 and the empty string must all pass.
        for (String text : new String[]{"公司今年研发费用加计扣除比例是多少，季度预缴时能否享受？",
                "发票丢了。怎么办！“专票”、普票；都行", "增值税（VAT）税率：13%\u3000可以吗", ""}) {
            assertTrue(text, CheckFormatUtils.checkNormal(text));
        }
        assertFalse(CheckFormatUtils.checkNormal("税率多少\uD83D\uDE00"));
        // A single BMP symbol outside the accepted set is refused just like the emoji above.
        assertFalse(CheckFormatUtils.checkNormal("好评\u2605"));
    }
}
