/*
 * Builds one screen of action buttons after starting BDGameSDK with app id and key, and sends each
 * tap to one SDK call chosen by the button's tag. Every answer goes through say, whether it is
 * printed at once or arrives later in an SDK callback. say prints the line and increments answers,
 * so a driver can count answers to tell when a call has finished. The serial set by the pay action
 * is reused by the status action, so status only refers to an order after a pay.
 */
package game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.Collections;

/** The game's one screen: starts the SDK and offers the player's actions, printing each answer. */
public class GameActivity extends Activity implements View.OnClickListener {
    /** The last order's serial, and how many answers the game has printed. */
    String serial;
    /**
     * Incremented once per printed line and never reset; Player compares it before and after a tap
     * to detect an answer.
     */
    int answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(1);
        setting.setAppKey("example-key");
        BDGameSDK.init(this, setting, null);
        say("init: done, channel " + BDGameSDK.getChannel(this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String action : new String[] {"login", "pay", "status", "tag", "history", "logout"}) {
            Button button = new Button(this);
            button.setText(action);
            // The tag is both the switch key in onClick and the key Player's findViewWithTag uses
            // to find the button.
            button.setTag(action);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);
    }

    @Override
    public void onClick(View button) {
        // Only the five named tags have their own case, so "logout" is handled by default.
        switch ((String) button.getTag()) {
        case "login":
            BDGameSDK.login((code, text, none) -> {
                say("login: " + code + " " + text);
                // Only code 0 counts as a successful login, so the user details are read only
                // then.
                if (code == 0) {
                    say("uid: " + BDGameSDK.getLoginUid() + ", token: " + BDGameSDK.getLoginAccessToken() + ", user: "
                            + BDGameSDK.getLoginUser(this).getDisplayName() + ", guest " + BDGameSDK.getLoginUser(this).isGuest());
                }
            });
            break;
        case "pay":
            PayOrderInfo order = new PayOrderInfo();
            // Epoch milliseconds after "gems-" make each tap's serial differ from the last; the
            // field keeps only the newest.
            serial = "gems-" + System.currentTimeMillis();
            order.setCooperatorOrderSerial(serial);
            order.setProductName("100 gems");
            order.setTotalPriceCent(600);
            order.setCpUid(BDGameSDK.getLoginUid());
            say("pay: order " + serial + ", 100 gems, 600 fen");
            BDGameSDK.pay(order, null, (code, text, paid) -> say("pay answer: " + code + " " + text
                    + ", order " + paid.getCooperatorOrderSerial()));
            break;
        case "status":
            // Uses the serial from the last pay tap; before any pay it is still null.
            BDGameSDK.queryPayOrderStatus(serial, (code, text, status) -> say("order status: " + code + ", " + status));
            break;
        case "tag":
            BDGameSDK.onTag("level_up", Collections.singletonMap("level", "2"));
            break;
        case "history":
            BDGameSDK.enterRechargeHistory(this);
            say("recharge history: opening");
            break;
        default:
            BDGameSDK.logout();
            say("logout: logged in " + BDGameSDK.isLogined());
        }
    }

    private void say(String line) {
        System.out.println(line);
        answers++;
    }
}
