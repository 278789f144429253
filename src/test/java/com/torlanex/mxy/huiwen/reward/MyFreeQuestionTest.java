/*
 * Checks the logged-in user's free-ask screen against asks made through the network layer. All
 * three asks show, a category and then a sub-category narrow the list, and one ask is edited,
 * saved and then deleted. After the screen steps, the server's own list is read back through send
 * to confirm what the screen shows. A second test deletes an ask behind the screen's back and
 * expects the screen's delete to be refused, with its row kept.
 */
package com.torlanex.mxy.huiwen.reward;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.http.response.FreeAskInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.ui.EditFreeAskActivity;
import com.torlanex.mxy.huiwen.ui.MyFreeQuestionActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** My free asks. */
public class MyFreeQuestionTest extends AbstractAskTest {

    @Test
    public void myFreeAsksByCategoryThenEditOneAndDeleteIt() {
        freshUser();
        String n = " " + System.nanoTime();
        newFreeAsk("账簿问题" + n, "1001001");
        newFreeAsk("增值税问题" + n, "1002001");
        // Only this ask carries photos, so the check after the edit can tell whether the edit kept
        // them.
        newFreeAsk("所得税问题" + n, "1002002", "photo1,photo2");
        MyFreeQuestionActivity mine = fromMine(R.id.tv_my_free_question, MyFreeQuestionActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_question_list);
        // Exactly three, which holds because freshUser starts an account with no asks; for the
        // same reason, the prefixes used below leave the suffix n out.
        waitUntil("my three asks", () -> count(list) == 3);

        pickCategory(mine, "税务");
        waitUntil("the tax asks", () -> count(list) == 2 && row(list, "账簿问题") == null);
        RecyclerView subs = mine.findViewById(R.id.rv_child_category);
        assertEquals(3, rows(subs).size());
        row(subs, "所得税务").performClick();
        waitUntil("the income tax ask", () -> count(list) == 1 && row(list, "所得税问题") != null);

        row(list, "所得税问题").findViewById(R.id.tv_edit_question).performClick();
        EditFreeAskActivity edit = next(mine, EditFreeAskActivity.class);
        EditText text = edit.findViewById(R.id.et_question_content);
        waitUntil("the ask to edit", () -> text.getText().toString().equals("所得税问题" + n));
        text.setText("所得税问题（已修改）" + n);
        click(edit, R.id.tv_publish);
        // Publishing finishes the edit screen, but its result reaches the list only through
        // returnResult, after which the list can show the new text.
        waitUntil("edit saved", edit::isFinishing);
        returnResult(mine, edit);
        // row matches by substring, and the edited text still contains the old one, so the longer
        // string is needed to tell them apart.
        waitUntil("the edited ask", () -> row(list, "所得税问题（已修改）") != null);
        // Its photos are kept: their addresses are mapped back to their keys.
        String id = findAsk("所得税问题（已修改）").freeAskId;
        assertEquals("photo1,photo2", send(FreeAskInfoResponse.class, (s, l) -> s.getFreeAskInfo(id, l))
                .getResponseObject().data.photos);

        row(list, "所得税问题（已修改）").findViewById(R.id.tv_delete_question).performClick();
        confirm();
        waitUntil("the ask removed", () -> count(list) == 0);
        assertEquals(2, myAsks().size());
        // findAsk matches by prefix, so null here also proves the edited ask, whose content starts
        // with the same text, is gone.
        assertNull(findAsk("所得税问题"));
    }

    @Test
    public void deletingAnAskAlreadyGoneKeepsTheRowAndSaysSo() {
        freshUser();
        String text = "Gone elsewhere " + System.nanoTime();
        newFreeAsk(text, "1003001");
        MyFreeQuestionActivity mine = fromMine(R.id.tv_my_free_question, MyFreeQuestionActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_question_list);
        waitUntil("my ask", () -> row(list, text) != null);
        // Deleted from another device meanwhile.
        String id = findAsk(text).freeAskId;
        // Deleted through the service as the same user, while the screen still shows the row.
        send(ImplBaseResponse.class, (s, l) -> s.delete(id, l));

        row(list, text).findViewById(R.id.tv_delete_question).performClick();
        confirm();
        waitUntil("the refusal", () -> "删除失败".equals(lastToast()));
        assertNotNull(row(list, text));
    }

    private static void pickCategory(MyFreeQuestionActivity mine, String name) {
        RadioGroup group = mine.findViewById(R.id.rg_category);
        // The first button's tag being set is taken as the sign that the category buttons are
        // bound.
        waitUntil("categories", () -> group.getChildAt(0).getTag() != null);
        View button = null;
        // There is no break, so when two buttons share the label, the last one is clicked.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (name.contentEquals(((android.widget.TextView) group.getChildAt(i)).getText())) {
                button = group.getChildAt(i);
            }
        }
        assertNotNull(name, button);
        button.performClick();
    }

    private static List<FreeAskItem> myAsks() {
        return new ArrayList<>(send(GetFreeAskListResponse.class, (s, l) -> s.getMyFreeAskList("", 1, l))
                .getResponseObject().data);
    }

    private static FreeAskItem findAsk(String prefix) {
        for (FreeAskItem item : myAsks()) {
            if (item.content.startsWith(prefix)) {
                return item;
            }
        }
        return null;
    }
}
