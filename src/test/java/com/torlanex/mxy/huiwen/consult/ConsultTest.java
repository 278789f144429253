/*
 * Tests consulting an expert across the user's and the expert's screens against the test server.
 * Setup such as placing, paying and answering consults goes through DianWenHttpService via call.
 * The flow under test is driven through the UI. loginAs switches the session between the user and
 * the experts 王审计 and LI, so each service call and each screen acts as whoever logged in last.
 * Cases cover publishing with an image up to payment, one follow-up per consult, text, image and
 * voice answers, and the refusals for a missing consult, another expert, an empty recording and a
 * second answer.
 */
package com.torlanex.mxy.huiwen.consult;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.OrderDetail;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.MyCounselResponse;
import com.torlanex.mxy.huiwen.http.response.OrderDetailResponse;
import com.torlanex.mxy.huiwen.http.response.ZiXunPublishResponse;
import com.torlanex.mxy.huiwen.ui.AddQuestionActivity;
import com.torlanex.mxy.huiwen.ui.ConsultMineDetailActivity;
import com.torlanex.mxy.huiwen.ui.ConsultMineQuestionActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.MyConsultActivity;
import com.torlanex.mxy.huiwen.ui.MyConsultDetailActivity;
import com.torlanex.mxy.huiwen.ui.MyFollowExpertsActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.ui.PublishConsultActivity;
import com.torlanex.mxy.huiwen.widgets.InputDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static com.torlanex.mxy.huiwen.consult.FollowTest.LI;
import static com.torlanex.mxy.huiwen.consult.FollowTest.WANG;
import static com.torlanex.mxy.huiwen.consult.FollowTest.WANG_ID;
import static com.torlanex.mxy.huiwen.consult.FollowTest.call;
import static com.torlanex.mxy.huiwen.consult.FollowTest.find;
import static com.torlanex.mxy.huiwen.consult.FollowTest.follow;
import static com.torlanex.mxy.huiwen.consult.FollowTest.fromMine;
import static com.torlanex.mxy.huiwen.consult.FollowTest.row;
import static com.torlanex.mxy.huiwen.consult.FollowTest.signUp;
import static com.torlanex.mxy.huiwen.consult.FollowTest.started;
import static com.torlanex.mxy.huiwen.consult.FollowTest.tap;
import static com.torlanex.mxy.huiwen.consult.FollowTest.tapDialog;
import static com.torlanex.mxy.huiwen.consult.FollowTest.text;
import static com.torlanex.mxy.huiwen.consult.FollowTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Consult an expert, my consults and their follow-up, consults to me. */
public class ConsultTest extends AppTestCase {

    private static DianWenHttpService service() {
        return DianWenHttpService.getInstance();
    }

    /** The user has allowed the camera, storage, the microphone and the phone state. */
    @Before
    public void grantPermissions() {
        // Runs before each test so that screens checking camera, storage, microphone or
        // phone-state permission go on without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    private static File image(String name) throws IOException {
        // The nanoTime suffix keeps files apart when the same name is used more than once.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40×30 JPEG at quality 90, so the picked file decodes and uploads as an
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Chooses the album in the dialog the screen opened and hands back this file. */
    private static void pick(Activity screen, File file) {
        // The dialog's second option is the album. The screen must then start an ACTION_PICK for
        // result, and the file's Uri is returned as its data with RESULT_OK.
        tapDialog(R.id.tv_second);
        Intent album = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Shadows.shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A consult of the logged-in user to 王审计, paid or not; returns its order number. */
    private static String order(String question) {
        // Places a consult to WANG_ID without images and returns the order number as a string; the
        // consult stays unpaid until the server marks the order.
        OrderInfo order = call(ZiXunPublishResponse.class,
                l -> service().question(WANG_ID, question, null, l)).getResponseObject().data;
        return "" + order.orderNum;
    }

    /** A paid consult of the logged-in user to 王审计; returns its id. */
    private static String paidConsult(String question) {
        server.setOrderPaid(order(question));
        // After the payment, the first entry on page 1 of my consults is taken as this consult.
        return call(MyCounselResponse.class, l -> service().getMyConsultList(1, false, l))
                .getResponseObject().data.get(0).consultId;
    }

    private static void answerAs(String expert, String consultId, String answer) {
        // Leaves the session logged in as the expert; callers log back in as the user when they
        // need to.
        loginAs(expert);
        call(ImplBaseResponse.class, l -> service().answer(1, consultId, answer, null, null, l));
    }

    private static InputDialog inputDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches the shown dialogs newest first for an InputDialog. It fails if that dialog is
        // not showing or none was shown at all.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof InputDialog) {
                assertTrue("the answer input is not open", shown.get(i).isShowing());
                return (InputDialog) shown.get(i);
            }
        }
        throw new AssertionError("no answer input");
    }

    /**
     * Records a voice answer: holds the record button for two seconds, the microphone giving
     * sound or not (Robolectric's recorder writes nothing itself), and lets go.
     */
    private static void holdToRecord(boolean sound) throws IOException {
        // Switches the input to voice mode before the record button is looked up.
        inputDialog().findViewById(R.id.widget_tv_mode).performClick();
        View button = inputDialog().findViewById(R.id.widget_vrv_record);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The 300 ms pause lets recording start before any empty voice_<digits> file is filled.
        idleFor(300);
        if (sound) {
            for (File file : DianWenConstants.VOICE_DIR.listFiles()) {
                // Each empty voice file is given 4096 zero bytes so that it counts as having
                // sound; left empty, its upload fails, as the last test shows.
                if (file.getName().matches("voice_\\d+") && file.length() == 0) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(new byte[4096]);
                    }
                }
            }
        }
        idleFor(2000);
        // The release reuses the press's down time; with the 300 ms and 2000 ms pauses the hold
        // lasts over two seconds, shown as 0'2''.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void typeAnswer(String answer) {
        InputDialog input = inputDialog();
        ((TextView) input.findViewById(R.id.widget_et_content)).setText(answer);
        // Sets the answer text and taps publish on the open input dialog; the dialog must be
        // showing.
        input.findViewById(R.id.widget_tv_publish).performClick();
    }

    /** 王审计's consults waiting for him, from the Mine tab. */
    private static ConsultMineQuestionActivity waitingForWang() {
        loginAs(WANG);
        // Logs in as 王审计, opens his consult list from the Mine tab and shows the unanswered tab.
        ConsultMineQuestionActivity list = fromMine(R.id.ll_new_increase_zixun, ConsultMineQuestionActivity.class);
        showTab(list, R.id.rb_category_unanswered);
        return list;
    }

    /** Taps a tab of a list screen once its first page has come, as a user would. */
    private static void showTab(Activity screen, int tab) {
        // The tab is only tapped once the list has its first page.
        waitUntil("the first page", () -> ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter() != null);
        click(screen, tab);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void consultAnExpertWithTextAndAnImageThenPay() throws IOException {
        signUp();
        follow(WANG_ID);
        MyFollowExpertsActivity experts = fromMine(R.id.tv_my_following_specialist, MyFollowExpertsActivity.class);
        tap(row(experts, "王审计"), R.id.tv_zixun_expert);
        PublishConsultActivity publish = next(experts, PublishConsultActivity.class);

        click(publish, R.id.tv_right);
        // Publishing with no content is refused with a toast.
        assertEquals("请填写咨询内容", lastToast());

        click(publish, R.id.bt_add_image);
        pick(publish, image("consult"));
        // The nanoTime suffix keeps the question unique between runs.
        type(publish, R.id.et_question_content, "公司今年研发费用加计扣除比例是多少，季度预缴时能否享受？" + System.nanoTime());
        click(publish, R.id.tv_right);
        OrderPaymentActivity pay = started(publish, OrderPaymentActivity.class);
        // Publishing closes the publish screen and opens payment straight away.
        assertTrue(publish.isFinishing());
        assertEquals("咨询订单", text(pay, R.id.tv_pay_category));
        assertEquals("咨询 王审计", text(pay, R.id.tv_pay_sub_category));

        // The order is the consult's, and its image is in object storage.
        OrderDetail order = call(OrderDetailResponse.class, l -> service().getOrderDetails(
                pay.getIntent().getStringExtra("orderNum"), 4, l)).getResponseObject().data;
        // Float's string form is used, so an amount of 50 would show as ¥50.0.
        assertEquals("¥" + (float) order.amount, text(pay, R.id.tv_pay_sum));
        String key = order.detailsConsult.photos;
        // A key with no comma means exactly one photo was stored with the consult.
        assertTrue(key, key.length() > 0 && !key.contains(","));
        assertTrue(server.ossObject("dwsoft-consult", key).length > 0);
    }

    @Test
    public void myConsultsThenAFollowUpOnceAnswered() {
        String user = signUp();
        String question = "差旅费能否税前扣除？" + System.nanoTime();
        String consultId = paidConsult(question);
        MyConsultActivity mine = fromMine(R.id.tv_my_zixun, MyConsultActivity.class);

        // Unanswered: the detail shows the question and offers no follow-up.
        showTab(mine, R.id.rb_category_unanswered);
        row(mine, question).performClick();
        MyConsultDetailActivity detail = next(mine, MyConsultDetailActivity.class);
        waitShown(detail, question);
        assertFalse(visible(detail, R.id.ll_answer_container));
        assertFalse(visible(detail, R.id.tv_action));

        // Answered: the answer shows and a follow-up is offered.
        answerAs(WANG, consultId, "可以，凭发票扣除。");
        loginAs(user);
        click(mine, R.id.rb_category_answered);
        row(mine, question).performClick();
        MyConsultDetailActivity answered = next(mine, MyConsultDetailActivity.class);
        waitShown(answered, "可以，凭发票扣除。");
        assertTrue(visible(answered, R.id.tv_action));
        assertEquals("追问", text(answered, R.id.tv_action));

        // The follow-up is sent; back on the detail it shows and no second one is offered.
        click(answered, R.id.tv_action);
        AddQuestionActivity add = next(answered, AddQuestionActivity.class);
        type(add, R.id.et_question_content, "没有发票呢？");
        click(add, R.id.tv_right);
        waitUntil("the follow-up", add::isFinishing);
        // The follow-up screen's result is handed back to the detail by hand, with its own intent
        // and result code.
        Shadows.shadowOf(answered).receiveResult(add.getIntent(), Shadows.shadowOf(add).getResultCode(), null);
        waitShown(answered, "没有发票呢？");
        // After one follow-up the detail no longer offers another.
        assertFalse(visible(answered, R.id.tv_action));
    }

    @Test
    public void aSecondFollowUpIsRefused() {
        String user = signUp();
        String consultId = paidConsult("送给客户的礼品能扣除吗？" + System.nanoTime());
        answerAs(WANG, consultId, "部分可以。");
        loginAs(user);
        MyConsultActivity mine = fromMine(R.id.tv_my_zixun, MyConsultActivity.class);
        row(mine, "送给客户的礼品").performClick();
        MyConsultDetailActivity detail = next(mine, MyConsultDetailActivity.class);
        waitShown(detail, "部分可以。");

        // Meanwhile the follow-up was sent from another screen: this one's offer is stale.
        call(ImplBaseResponse.class, l -> service().addQuestion(consultId, "哪部分？", null, l));
        click(detail, R.id.tv_action);
        AddQuestionActivity add = next(detail, AddQuestionActivity.class);
        type(add, R.id.et_question_content, "第二次追问");
        click(add, R.id.tv_right);
        waitShown(add, "每次咨询只能追问一次");
        // The refusal shows and the follow-up screen stays open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void consultsToMeAnsweredWithTextAndImageThenTheFollowUpByVoice() throws IOException {
        String user = signUp();
        String question = "坏账怎么入账？" + System.nanoTime();
        String consultId = paidConsult(question);

        // The consult waits for 王审计, labelled with its question time; he answers from the row.
        ConsultMineQuestionActivity list = waitingForWang();
        View row = row(list, question);
        // Rows in the expert's list carry a question-time label.
        assertNotNull(find(list.findViewById(R.id.rv_list), "提问时间："));
        tap(row, R.id.ll_edit);
        ConsultMineDetailActivity detail = next(list, ConsultMineDetailActivity.class);
        waitShown(detail, question);
        inputDialog().findViewById(R.id.widget_tv_add_image).performClick();
        pick(detail, image("answer"));
        typeAnswer("用备抵法。");
        waitShown(detail, "用备抵法。");
        ImageView photo = detail.findViewById(R.id.iv_answer_image_0);
        assertTrue(photo.isShown());
        // The answer image's URL is read from its tag; the part after the last '/' is the object
        // key, e.g. .../abc.jpg gives abc.jpg.
        String url = ((String[]) photo.getTag(R.id.glide_image_tag))[0];
        assertNotNull(server.ossObject("dwsoft-consult", url.substring(url.lastIndexOf('/') + 1)));
        // Once answered, no further action is offered.
        assertFalse(visible(detail, R.id.tv_action));

        // The user's follow-up brings it back; he replies by voice, held for two seconds.
        loginAs(user);
        // The follow-up is sent as the user, and it puts the consult back in 王审计's unanswered
        // list.
        call(ImplBaseResponse.class, l -> service().addQuestion(consultId, "适用哪个税率？", null, l));
        ConsultMineQuestionActivity again = waitingForWang();
        tap(row(again, "适用哪个税率？"), R.id.rl_content_container);
        ConsultMineDetailActivity followUp = next(again, ConsultMineDetailActivity.class);
        waitShown(followUp, "回复追问");
        click(followUp, R.id.tv_action);
        holdToRecord(true);
        waitUntil("the voice reply", () -> visible(followUp, R.id.rl_answer_again_voice_container));
        // A hold of about two seconds shows as 0'2''.
        assertEquals("0'2''", text(followUp, R.id.tv_answer_again_voice_time));
        // The voice view's tag holds the object key of the uploaded recording.
        String voice = (String) followUp.findViewById(R.id.vpav_answer_again_voice).getTag();
        assertNotNull(server.ossObject("dwsoft-consult", voice));
        assertFalse(visible(followUp, R.id.tv_action));
    }

    @Test
    public void anAnswerToAConsultThatFailedToLoadShowsAnswerFailed() {
        loginAs(WANG);
        HomeActivity home = launchHome();
        // The id matches no consult, so loading fails with 咨询不存在.
        ConsultMineDetailActivity.startActivity(home, "999999", true); // no such consult
        ConsultMineDetailActivity detail = next(home, ConsultMineDetailActivity.class);
        waitShown(detail, "咨询不存在");

        typeAnswer("用备抵法。");
        waitShown(detail, "回答失败");
        // A failed answer must leave no progress dialog showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the loading view is still up", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertFalse(detail.isFinishing());
        // The input dialog is shown again so another try can be made.
        inputDialog(); // back for another try
    }

    @Test
    public void onlyThePaidConsultsAddresseeAnswersItOnce() throws IOException {
        signUp();
        String unpaid = "分公司由谁审计？" + System.nanoTime();
        // This consult is ordered but never paid.
        order(unpaid);
        String question = "审计报告由谁签字？" + System.nanoTime();
        String consultId = paidConsult(question);

        // Only the paid one waits for the expert.
        ConsultMineQuestionActivity list = waitingForWang();
        View row = row(list, question);
        // The unpaid consult must not appear in the expert's list.
        assertNull(find(list.findViewById(R.id.rv_list), unpaid));

        // Another expert may not open it.
        loginAs(LI);
        HomeActivity home = launchHome();
        // As LI, opening 王审计's consult is refused and no action is offered.
        ConsultMineDetailActivity.startActivity(home, consultId, false);
        ConsultMineDetailActivity other = next(home, ConsultMineDetailActivity.class);
        waitShown(other, "只能查看向您提出的咨询");
        assertFalse(visible(other, R.id.tv_action));

        // 王审计: a recording that holds nothing fails its upload; the failure shows on the UI
        // thread, the input comes back and nothing is sent.
        loginAs(WANG);
        tap(row, R.id.ll_edit);
        ConsultMineDetailActivity detail = next(list, ConsultMineDetailActivity.class);
        waitShown(detail, question);
        // Without sound the recording stays empty, its upload fails with a message, and the input
        // comes back.
        holdToRecord(false);
        waitShown(detail, "音频上传失败,请重试");
        inputDialog();

        // Answered meanwhile from elsewhere: a screen opened before is refused by the server, one
        // opened after refuses at once.
        tap(row, R.id.ll_edit);
        ConsultMineDetailActivity stale = next(list, ConsultMineDetailActivity.class);
        waitShown(stale, question);
        // The answer comes from outside this screen, after it was opened.
        answerAs(WANG, consultId, "由两名注册会计师签字。");
        typeAnswer("两名注册会计师签字。");
        // The screen opened before the answer sends its text and the server refuses it.
        waitShown(stale, "该咨询已回答");
        inputDialog();
        tap(row, R.id.ll_edit);
        ConsultMineDetailActivity late = next(list, ConsultMineDetailActivity.class);
        waitShown(late, "由两名注册会计师签字。");
        typeAnswer("再答一次");
        // A screen opened after the answer shows the answer and refuses at once, without sending.
        waitShown(late, "已经回答，不能重复回答");
    }
}
