package com.torlanex.mxy.huiwen.ask;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.FreeAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;
import com.torlanex.mxy.huiwen.ui.WebActivity;
import com.torlanex.mxy.huiwen.ui.fragment.QuestionFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the question tests share: finding rows and texts, picking images, choosing a category. */
public abstract class AskTestCase extends AppTestCase {
    static final String XIAOMING = "13900000001";
    static final String XIAOHONG = "13900000002";
    static final String EXPERT = "13800000001";

    /**
     * As on a device, a file that is no image (or no file) does not decode: BitmapUtils then
     * uploads the picked file itself, and a picked file gone by then fails to upload.
     */
    @Before
    public void decodeImagesAsADeviceDoes() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /** Text unique to one test run, as a user types it. */
    static String fresh(String what) {
        return what + " " + Long.toString(System.nanoTime(), 36);
    }

    static View questionTab(AppCompatActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment) return f.getView();
        }
        throw new AssertionError("no question tab");
    }

    /** Pulls the Question tab down, as SwipeRefreshLayout does: spinner on, then onRefresh. */
    static void pullToRefresh(AppCompatActivity home) {
        ((SwipeRefreshLayout) questionTab(home).findViewById(R.id.srl_layout)).setRefreshing(true);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment) ((QuestionFragment) f).onRefresh();
        }
    }

    /** The question text a detail screen shows. */
    static String askContent(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tsiv_ask_content).findViewById(R.id.tv_content)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
        idleFor(50);
    }

    /** The text of view id in each row of the list, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** A laid-out row's view id, for tapping. */
    static View rowView(RecyclerView list, int position, int id) {
        idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView.findViewById(id);
    }

    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static File imageFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("image " + file.getName()).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Taps the add button, picks "from the album" in the app's dialog and answers the picker. */
    static void pickImage(Activity activity, View addButton, File image) {
        grantAll();
        addButton.performClick();
        idleFor(50);
        latestDialog().findViewById(R.id.tv_second).performClick();
        idleFor(50);
        Intent pick = requestOf(activity);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idleFor(50);
    }

    /** The intent of the activity `from` started for a result last, to answer it with receiveResult. */
    static Intent requestOf(Activity from) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from, request);
        return request.intent;
    }

    /** Whether the activity started last (by any screen) is one of this class. */
    static boolean startedLast(Activity any, Class<? extends Activity> type) {
        Intent last = shadowOf(any).peekNextStartedActivity();
        return last != null && last.getComponent() != null && type.getName().equals(last.getComponent().getClassName());
    }

    /** Hands the result `to` set on finishing back to the activity that started it. */
    static void returnResult(Activity to, Intent request, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idleFor(50);
    }

    /** Follows `from` into ChoiceCategoryActivity and taps a sub-category there. */
    static <T extends Activity> T choose(Activity from, String subCategory, Class<T> publish) {
        ChoiceCategoryActivity choice = next(from, ChoiceCategoryActivity.class);
        final RecyclerView groups = choice.findViewById(R.id.rv_expert_businesses_group);
        waitUntil("categories", () -> groups.getAdapter().getItemCount() > 0);
        tap(groups, subCategory);
        return next(choice, publish);
    }

    /** The rules page the screen opens from its "规则" button, as an asset that exists. */
    static void assertRulesPage(Activity screen, String asset) throws IOException {
        click(screen, R.id.tv_right);
        WebActivity web = next(screen, WebActivity.class);
        assertEquals("file:///android_asset/" + asset,
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.getAssets().open(asset).close();
    }

    /** Data for a test: a free ask submitted by the logged-in user through the app's network layer. */
    static void submitFreeAsk(String content, String typeCode) {
        final boolean[] done = {false};
        DianWenHttpService.getInstance().freeAskSubmit(content, null, typeCode,
                new VolleyResponseListener<FreeAskSbumitResponse>(FreeAskSbumitResponse.class) {
                    @Override
                    public void onSuccess(FreeAskSbumitResponse bean) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        throw new AssertionError(errorBean.message);
                    }
                });
        waitUntil("free ask submitted", () -> done[0]);
    }

    /** Ends the logged-in user's session on the server, as a log-out elsewhere does; the app still holds the token. */
    static void endSessionOnServer() {
        final boolean[] done = {false};
        DianWenHttpService.getInstance().logout(new VolleyResponseListener<StringBaseResponse>(StringBaseResponse.class) {
            @Override
            public void onSuccess(StringBaseResponse bean) {
                done[0] = true;
            }

            @Override
            public void onError(BaseBean errorBean) {
                throw new AssertionError(errorBean.message);
            }
        });
        waitUntil("session ended", () -> done[0]);
    }

    static void assertStored(String bucket, String url, File image) throws IOException {
        String key = url.substring(url.lastIndexOf('/') + 1);
        byte[] stored = server.ossObject(bucket, key);
        assertNotNull("not in " + bucket + ": " + key, stored);
        assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), stored));
    }
}
