/*
 * Tests the chat with a doctor against a server on port 18080, with the chat SDK signed in through
 * SignedInChat before each test and logged out after it. Incoming messages are injected by calling
 * IMChattingHelper's OnReceivedMessage, and the main looper is idled so that posted UI and
 * database work runs before rows are read. Rows are built straight from adapters by row and
 * consultationRow rather than from laid-out views. The conversation helper reads unread counts
 * from ConversationSqlManager's cursor. One test then hosts GraphicConsultationFragment in
 * ConsultationHost to check the consultation list against the chat's messages.
 */
package com.valnetix.guotaiyayi.ronglianyun;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myfragments.GraphicConsultationFragment;
import com.valnetix.guotaiyayi.mybeans.Conversation;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.ConversationSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallActivity;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        // This is the same fixed port that VoIPCallActivityTest starts its server on.
        server = Server.start(18080);
        SignedInChat.signIn((App) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Logging out and then idling lets anything the logout posted run while the server is
        // still up; only after that is the server stopped.
        SDKCoreHelper.logout(false);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        // Polls every 10 ms for at most 5 s, idling the main looper each round so posted callbacks
        // can set the text. If the deadline passes, the assertion fails and reports the last text,
        // for example an empty title.
        long deadline = System.currentTimeMillis() + 5000;
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(text, view.getText().toString());
    }

    /** the chat's row at position, as its adapter shows it */
    private static View row(ListView list, int position) {
        // With a null convertView, each call builds a fresh row, so calling it again after a
        // status change shows the new state.
        return list.getAdapter().getView(position, null, list);
    }

    private static ECMessage reply(String msgId, String text) {
        // Builds a received text message from doc0001 in session doc0001. Its userData is JSON
        // holding TechCd 1 and the current time as Timestamp. The ids r1 and r2 keep the two
        // replies distinct.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setMsgId(msgId);
        msg.setFrom("doc0001");
        msg.setSessionId("doc0001");
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setUserData("{\"TechCd\":1,\"Timestamp\":" + System.currentTimeMillis() + "}");
        msg.setBody(new ECTextMessageBody(text));
        return msg;
    }

    /** hosts the consultation list, as the main screen does */
    public static class ConsultationHost extends FragmentActivity
            implements GraphicConsultationFragment.OnUpdateMsgUnreadCountsListener {
        /**
         * Counts how many times the fragment calls back about unread counts.
         */
        int unreadUpdates;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The frame gets the id fragment_main so that the add transaction below finds its
            // container.
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.fragment_main);
            setContentView(frame);
            // commitNow attaches the fragment synchronously, so it is in place by the time setup
            // returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_main, new GraphicConsultationFragment()).commitNow();
        }

        @Override
        public void OnUpdateMsgUnreadCounts() {
            unreadUpdates++;
        }
    }

    /** the consultation list's row at position, as its adapter shows it */
    private static View consultationRow(RecyclerView list, int position) {
        // Creates and binds a holder for the position's view type directly, so the row is read
        // without the RecyclerView laying out; each call returns a newly bound view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aSentTextIsStoredAndShownSentAndARepliesReachTheChatOrCountAsUnread() throws Exception {
        // doctorId 1 and TechCd 1 are the same extras the other chat tests pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("doctorId", 1).putExtra("TechCd", 1);
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, intent)
                .setup();
        ChattingActivity activity = controller.get();
        // the doctor's chat account comes from the server; the title shows the doctor
        waitFor((TextView) activity.findViewById(R.id.chatting_title_tv), "王建国");

        ((EditText) activity.findViewById(R.id.chatting_content_et)).setText("您好，我最近头晕");
        // The row is added right away, so the count of 1 and the visible progress bar are read
        // before any idle.
        activity.findViewById(R.id.chatting_send_btn).performClick();
        ListView list = (ListView) activity.findViewById(R.id.chatting_history_lv);
        assertEquals(1, list.getAdapter().getCount());
        View sending = row(list, 0);
        assertEquals("您好，我最近头晕", ((TextView) sending.findViewById(R.id.chatting_content_itv)).getText().toString());
        assertEquals(View.VISIBLE, sending.findViewById(R.id.uploading_pb).getVisibility());

        // the SDK reports it sent: stored as sent and shown without the sending or failed mark
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the SDK's report has updated the stored row; the state is compared as
        // the enum's ordinal, since that is how the store holds it.
        Cursor stored = IMessageSqlManager.getIMessageCursor("doc0001", new ECMessage.Type[]{ECMessage.Type.TXT});
        assertTrue(stored.moveToFirst());
        assertEquals(ECMessage.MessageStatus.SUCCESS.ordinal(), stored.getInt(stored.getColumnIndex("state")));
        // A freshly built row shows that the displayed state follows the stored one.
        View sent = row(list, 0);
        assertEquals(View.GONE, sent.findViewById(R.id.uploading_pb).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.chatting_state_iv).getVisibility());

        // a reply pushed while the chat is open is shown there and left read
        IMChattingHelper.getInstance().OnReceivedMessage(reply("r1", "多喝水，注意休息"));
        // The idle lets the reply reach both the list and the store before the count of 2 is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("多喝水，注意休息",
                ((TextView) row(list, 1).findViewById(R.id.chatting_content_itv)).getText().toString());
        // Because the chat is open, the reply is left read and the count is 0.
        assertEquals(0, conversation("doc0001").getUnreadCount());

        // the consultation list shows the chat with its latest message
        controller.pause().stop().destroy();
        // The chat is destroyed before the list is hosted, so the next reply arrives with no chat
        // open.
        ConsultationHost host = Robolectric.buildActivity(ConsultationHost.class).setup().get();
        RecyclerView consultations = (RecyclerView) host.findViewById(R.id.recyclerview);
        // Waits until the list has arrived from the server and holds exactly one consultation.
        waitForConsultations(consultations);
        View item = consultationRow(consultations, 0);
        assertEquals("王建国", ((TextView) item.findViewById(R.id.item_text_docname)).getText().toString());
        assertEquals("多喝水，注意休息", ((TextView) item.findViewById(R.id.service_content)).getText().toString());
        // The unread badge is hidden while the count is 0.
        assertEquals(View.GONE, item.findViewById(R.id.icon_fragment_first_message).getVisibility());

        // with the chat closed, the next reply is listed there with its unread count
        IMChattingHelper.getInstance().OnReceivedMessage(reply("r2", "明天来复诊"));
        shadowOf(Looper.getMainLooper()).idle();
        Conversation conversation = conversation("doc0001");
        // With the chat closed, the reply is counted as unread, giving 1; the badge shows that
        // same number.
        assertEquals(1, conversation.getUnreadCount());
        item = consultationRow(consultations, 0);
        assertEquals("明天来复诊", ((TextView) item.findViewById(R.id.service_content)).getText().toString());
        TextView unread = (TextView) item.findViewById(R.id.icon_fragment_first_message);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
    }

    @Test
    public void aCancelledCallsRowCallsTheDoctorBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("doctorId", 1).putExtra("TechCd", 1);
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        waitFor((TextView) activity.findViewById(R.id.chatting_title_tv), "王建国");

        // The cancelled call row starts the call screen through the application, so the started
        // Intent is read from the app's shadow, not the activity's.
        SignedInChat.cancelledCall((ListView) activity.findViewById(R.id.chatting_history_lv)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VoIPCallActivity call = Robolectric.buildActivity(VoIPCallActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王建国", ((TextView) call.findViewById(R.id.voice_call_name)).getText().toString());
        assertEquals("正在呼叫...", ((TextView) call.findViewById(R.id.voice_call_tips)).getText().toString());
        // Hanging up before an answer finishes the call screen.
        call.findViewById(R.id.voice_botton_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void anOrderCardWhoseDataIsNotJsonShowsEmptyInTheChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("doctorId", 1).putExtra("TechCd", 1);
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        waitFor((TextView) activity.findViewById(R.id.chatting_title_tv), "王建国");

        // The text is passed as given; only the userData differs from reply's, and here it is not
        // JSON.
        ECMessage card = reply("o1", "gtyy consult fund ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        card.setUserData("订单");
        IMChattingHelper.getInstance().OnReceivedMessage(card);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.chatting_history_lv);
        // A card whose data cannot be parsed leaves case_illness empty rather than failing to show
        // the row.
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.case_illness)).getText().toString());
    }

    /** waits for the consultation list to come from the server */
    private static void waitForConsultations(RecyclerView list) throws InterruptedException {
        // This uses the same polling as waitFor, but watches for the adapter to exist and hold
        // items, then requires exactly one.
        long deadline = System.currentTimeMillis() + 5000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static Conversation conversation(String sessionId) {
        // Walks every conversation row and fills a Conversation from the cursor at each position,
        // returning the first whose session id matches. The finally closes the cursor both on
        // return and when the rows run out. If nothing matches, an AssertionError fails the test
        // and names the id.
        Cursor cursor = ConversationSqlManager.getConversationCursor();
        try {
            while (cursor.moveToNext()) {
                Conversation c = new Conversation();
                c.setCursor(cursor);
                if (sessionId.equals(c.getSessionId())) {
                    return c;
                }
            }
        } finally {
            cursor.close();
        }
        throw new AssertionError("no conversation " + sessionId);
    }
}
