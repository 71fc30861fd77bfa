/*
 * Lets the user move account balance to one of their bound bank cards. On creation it restores or
 * reads the pay response, builds the views, picks the first bound card and fires a quota request.
 * The answer, in handleResponse, sets the withdrawal ceiling and the amount hint, then shows
 * either an offline dialog or the banner and time tip. The withdraw button checks the typed amount
 * against that ceiling and may show a prompt dialog; it then caches a WithdrawRequest and opens
 * PwdPayActivity. From then on the activity listens for "ev_withdraw_exit" and finishes with
 * RESULT_OK when it arrives; onDestroy removes its tagged beans and the listener.
 */
package com.baidu.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.beans.WithDrawQuotaBean;
import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.balance.ui.widget.BankCardDialog;
import com.baidu.balance.ui.widget.WithdrawQuotaInfoDialog;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户把账户余额提现到其银行卡
 */
public class WithdrawBalanceToBankActivity extends PluginBeanActivity implements View.OnClickListener {

	/**
	 * Request code given to startActivityForResultWithoutAnim when the password page is opened.
	 */
	public static final int WITHDRAW_REQUEST = 1;

	private DirectPayContentResponse payResponse;

	/**
	 * Card the withdrawal goes to; initBindCards sets it to the first bound card, and
	 * startWithdraw and findSelectedCardIndex read it.
	 */
	CardData.BondCard selectedCard;
	List<CardData.BondCard> bindCards;
	WithDrawQuotaResponse quotaResponse;

	/**
	 * Entries for the card picker dialog, filled in initBindCards only when more than one card is
	 * bound; bankNames is filled alongside it and decides whether the picker opens.
	 */
	private List<BankCardDialog.CardItem> bankDialogItems = new ArrayList<BankCardDialog.CardItem>();
	private final List<String> bankNames = new ArrayList<String>();

	Button withdrawButton;
	TextView selectedBankView;
	EditText amountEdit;
	private View infoImage;

	private View bannerLayout;
	private TextView bannerText;

	/**
	 * Ceiling in the same units as the typed amount; it stays 2000 until a quota response replaces
	 * it in handleResponse.
	 */
	private float maxAmount = 2000.0f; // Max amount user can withdraw

	/**
	 * Typed amount string, parsed with StringUtils.parseFloat in onClick and converted with
	 * yuan2Fen in startWithdraw.
	 */
	String amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key "mUserInfoContent" must match the one written in onSaveInstanceState. A restored
		// response, when one was saved, is stored again with storeResponse; otherwise it comes
		// from PayDataCache.
		if (savedInstanceState != null) {
			payResponse = (DirectPayContentResponse) savedInstanceState
					.getSerializable("mUserInfoContent");
			if (payResponse != null) {
				payResponse.storeResponse(mAct);
			}
		} else {
			payResponse = PayDataCache.getInstance().getPayResponse();
		}
		setContentView(ResUtils.layout(mAct, "wallet_balance_withdraw"));
		initActionBar("bd_wallet_withdraw");

		// initViews must run before initBindCards, which writes to selectedBankView.
		initViews();

		initBindCards();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mUserInfoContent", payResponse);
	}

	/**
	 * Builds "bank name, card kind, ****last four". card_type 1 gives the credit label, 2 gives
	 * the debit label and any other value gives an empty word; an account_no ending in 1234 ends
	 * the text with ****1234. A null card gives an empty string.
	 */
	private String getCardDescription(CardData.BondCard bondCard) {
		String desc = "";

		if (bondCard != null) {
			desc = "" + bondCard.bank_name;

			desc = desc
					+ " "
					+ (bondCard.card_type == 1 ? (ResUtils.getString(mAct,
							"wallet_base_mode_credit")) : (bondCard.card_type == 2 ? (ResUtils
							.getString(mAct, "wallet_base_mode_debit")) : ""));

			desc = desc
					+ " "
					+ "****"
					+ bondCard.account_no.substring(bondCard.account_no
							.length() - 4);
		}

		return desc;
	}

	private void initViews() {
		bannerLayout = findViewById(ResUtils.id(mAct,
				"bd_wallet_banner_layout"));
		// Stays hidden unless handleResponse decides a banner should show.
		bannerLayout.setVisibility(View.GONE);
		bannerText = (TextView) findViewById(ResUtils.id(mAct,
				"top_txt_banner"));

		withdrawButton = (Button) findViewById(ResUtils.id(mAct,
				"bd_wallet_withdraw_btn"));
		withdrawButton.setOnClickListener(this);

		selectedBankView = (TextView) findViewById(ResUtils.id(mAct,
				"bd_wallet_withdraw_selected_bank"));

		amountEdit = (EditText) findViewById(ResUtils.id(mAct,
				"bd_wallet_withdraw_how_much"));
		amountEdit.addTextChangedListener(new WithdrawAmountWatcher(this));

		infoImage = findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_info_img"));
		infoImage.setOnClickListener(this);
	}

	/**
	 * 
	 * @param type
	 *            0为向下箭头，1为向上箭头
	 */
	private void updateArrowDrawable(int type) {
		if (selectedBankView == null) {
			return;
		}

		Drawable drawable = null;
		switch (type) {
		case 0:
			drawable = ResUtils.getDrawable(mAct,
					"wallet_base_indicator_arrow");
			break;
		case 1:
			drawable = ResUtils.getDrawable(mAct,
					"wallet_base_arrow_expand_order");
			break;
		default:
			return;
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; any type other than 0 or 1 returned earlier and leaves the current
		// arrow.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		selectedBankView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Only called from handleResponse after quotaResponse is set, which the banner_url check below
	 * relies on.
	 */
	private void showBanner(String content) {
		bannerLayout.setVisibility(View.VISIBLE);
		bannerText.setText(content);

		// 只有url不为空时，才响应点击事件
		if (!TextUtils.isEmpty(quotaResponse.banner_url)) {
			bannerLayout.setOnClickListener(new BannerClickListener(this));
		}
	}

	private void initBindCards() {
		if (payResponse != null && payResponse.pay != null
				&& payResponse.pay.easypay != null
				&& payResponse.pay.easypay.bind_card_arr != null) {
			// 请求提现配额
			GlobalUtils.safeShowDialog(mAct, -1, "");
			// The bean id is answered as cmd in handleResponse and handleFailure. The tag ties it
			// to removeAllBeans in onDestroy.
			WithDrawQuotaBean bean = (WithDrawQuotaBean) BalanceBeanFactory
					.getInstance().getBean(mAct, BalanceBeanFactory.BEAN_ID_WITHDRAW_QUOTA,
							"WithdrawBalanceToBankActivity");
			// Results come back through handleResponse or handleFailure, and both dismiss the
			// loading dialog shown with id -1.
			bean.setResponseCallback(this);
			bean.execBean();

			// The first element becomes the default choice.
			bindCards = Arrays.asList(payResponse.pay.easypay.bind_card_arr);
			if (bindCards != null && bindCards.size() > 0) {
				selectedCard = bindCards.get(0);
				// With a single card no picker items are built and no click listener is set, so
				// the bank row shows no arrow and does not react to taps.
				if (bindCards.size() > 1) {
					boolean selectFound = false;
					// The flag lets only the first pass assign selectedCard, so the first card
					// stays selected while every card is added to the picker lists.
					for (CardData.BondCard bondCard : bindCards) {
						if (!selectFound) {
							selectedCard = bondCard;
							selectFound = true;
						}

						String photoUrl = bondCard.bank_url;
						String description = getCardDescription(bondCard);

						bankDialogItems
								.add(new BankCardDialog.CardItem(photoUrl, description));
						bankNames.add(description);
					}

					selectedBankView.setOnClickListener(this);
					updateArrowDrawable(0);
				}

				selectedBankView.setText(getCardDescription(selectedCard));
			}
		}
	}

	/**
	 * Position of selectedCard in bindCards, matched by account_no, used to highlight it in the
	 * picker; falls back to 0 when nothing matches.
	 */
	private int findSelectedCardIndex() {
		int selectedIndex = 0;
		for (int i = 0; i < bindCards.size(); i++) {
			if (selectedCard != null
					&& selectedCard.account_no
							.equals(bindCards.get(i).account_no)) {
				selectedIndex = i;
				break;
			}
		}

		return selectedIndex;
	}

	final void startWithdraw() {
		WithdrawRequest withdrawRequest = new WithdrawRequest();
		// 输入的金额为元，转换为分
		withdrawRequest.mAmount = StringUtils.yuan2Fen(amount);
		withdrawRequest.mSelectedCard = selectedCard;

		// The request is passed through BeanRequestCache under its own id, not through the Intent
		// extras.
		BeanRequestCache.getInstance().addBeanRequestToCache(
				withdrawRequest.getRequestId(), withdrawRequest);

		// Registered before the launch so the exit event reaches onModuleEvent, which closes this
		// screen with RESULT_OK; onDestroy unregisters it.
		EventBus.getInstance().register(this, "ev_withdraw_exit", 0, EventBus.ThreadMode.MainThread);

		Intent intent = new Intent(mAct, PwdPayActivity.class);
		intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
				BeanConstants.isBalancePlugin ? 0 : 2);
		intent.putExtra("key_activity_theme", 1);
		intent.putExtra("withdraw_flag", true);
		startActivityForResultWithoutAnim(intent, WITHDRAW_REQUEST);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only the quota info and card picker dialogs are built here; ids 65520 and 65521 fall to
		// the superclass and are filled in as PromptDialogs in onPrepareDialog.
		switch (id) {
		case 65519:
			dialog = new WithdrawQuotaInfoDialog(mAct);
			break;
		case 65522:
			dialog = new BankCardDialog(mAct);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		if (id == 65519) {
			WithdrawQuotaInfoDialog quotaDialog = (WithdrawQuotaInfoDialog) dialog;
			// Server quota rows are used only when both user_quota and quota_info came back;
			// otherwise two fixed rows with quotas "200000" and "500000" are shown next to the
			// current maxAmount.
			if (quotaResponse != null
					&& quotaResponse.user_quota != null
					&& quotaResponse.quota_info != null) {
				quotaDialog
						.setQuotaInfoMessage(maxAmount, quotaResponse.quota_info);
			} else {
				WithDrawQuotaResponse.WithDrawQuotaInfo generalQuotaInfo = new WithDrawQuotaResponse.WithDrawQuotaInfo();
				generalQuotaInfo.user_desc = "普通个人用户";
				generalQuotaInfo.quota = "200000";

				WithDrawQuotaResponse.WithDrawQuotaInfo realNameQuotaInfo = new WithDrawQuotaResponse.WithDrawQuotaInfo();
				realNameQuotaInfo.user_desc = "实名个人用户";
				realNameQuotaInfo.quota = "500000";
				quotaDialog.setQuotaInfoMessage(maxAmount, new WithDrawQuotaResponse.WithDrawQuotaInfo[]{generalQuotaInfo, realNameQuotaInfo});
			}
		} else if (id == 65520) {
			PromptDialog promptDialog = (PromptDialog) dialog;
			// If quotaResponse or its message is missing, the dialog is shown unchanged.
			if (quotaResponse != null && quotaResponse.offline_msg != null) {
				promptDialog.setMessage(quotaResponse.offline_msg);

				promptDialog.hideNegativeButton();
				promptDialog.setPositiveBtn(ResUtils.getString(mAct,
						"ebpay_know"), new OfflineKnowListener(this));
			}
		} else if (id == 65521) {
			PromptDialog promptDialog = (PromptDialog) dialog;
			if (quotaResponse != null && quotaResponse.prompt_msg != null) {
				promptDialog.setMessage(quotaResponse.prompt_msg);

				promptDialog.hideNegativeButton();
				promptDialog.setPositiveBtn(ResUtils.getString(mAct,
						"ebpay_know"), new PromptKnowListener(this));
			}
		} else if (id == 65522) {
			BankCardDialog cardDialog = (BankCardDialog) dialog;
			// Refreshed on every showing so the highlighted row follows the current selectedCard.
			cardDialog.setBankList(bankDialogItems, findSelectedCardIndex());
			cardDialog.setOnDismissListener(new BankDialogDismissListener(this));
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_btn")) {
			// The button stops taking taps, and a task is posted to run 300 ms later.
			withdrawButton.setClickable(false);
			Handler handler = new Handler();
			handler.postDelayed(new EnableWithdrawButtonTask(this), 300L);

			// Without a selected card the tap does nothing beyond this brief lockout.
			if (selectedCard != null) {
				// With the default ceiling of 2000, an entry of "2500" raises the beyond-amount
				// toast, while exactly 2000 passes.
				if (StringUtils.parseFloat(amount) > maxAmount) {
					GlobalUtils.toast(mAct,
							ResUtils.getString(mAct,
									"ebpay_withdraw_beyond_amount"));
				} else {
					// 显示提示框
					if (quotaResponse != null
							&& "1".equals(quotaResponse.prompt_switch)
							&& !TextUtils.isEmpty(quotaResponse.prompt_msg)) {
						// startWithdraw is not called on this path; the dialog's positive button
						// gets PromptKnowListener in onPrepareDialog.
						GlobalUtils.safeShowDialog(mAct,
								65521, "");
					} else {
						startWithdraw();
					}
				}
			}
		} else if (v.getId() == ResUtils.id(mAct,
				"bd_wallet_withdraw_info_img")) {
			GlobalUtils
					.safeShowDialog(mAct, 65519, "");
		} else if (v.getId() == ResUtils.id(mAct,
				"bd_wallet_withdraw_selected_bank")) {
			// 银行卡list size为0时，不显示dialog
			if (bankNames == null || bankNames.size() == 0) {
				return;
			}

			GlobalUtils.safeShowDialog(mAct, 65522, "");
		}
	}

	/**
	 * Runs on the main thread for the event registered in startWithdraw.
	 */
	public void onModuleEvent(EventBus.Event event) {
		mAct.setResult(Activity.RESULT_OK);
		finishWithoutAnim();
	}

	@Override
	public void onDestroy() {
		// The tag matches the one given to the quota bean in initBindCards.
		BeanManager.getInstance().removeAllBeans("WithdrawBalanceToBankActivity");
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void handleResponse(int cmd, Object responseObj, String rawData) {
		if (cmd == BalanceBeanFactory.BEAN_ID_WITHDRAW_QUOTA) {
			GlobalUtils.safeDismissDialog(mAct, -1);

			quotaResponse = (WithDrawQuotaResponse) responseObj;
			if (amountEdit != null && quotaResponse != null
					&& quotaResponse.user_quota != null) {
				// The quota is divided by 100 in BigDecimal before the float conversion, so
				// "500000" becomes 5000.0.
				maxAmount = new BigDecimal(quotaResponse.user_quota.quota)
						.divide(new BigDecimal("100")).floatValue();
			}

			// 若payResponse不为空，则与账户可提现金额比较取较小的一个
			if (payResponse != null && payResponse.user != null
					&& payResponse.user.account != null) {
				float availableAmount = new BigDecimal(
						payResponse.user.account.available_withdraw_amount)
						.divide(new BigDecimal("100")).floatValue();
				// Keeps the smaller limit. With a quota of 5000.0 and available_withdraw_amount
				// "123456" (1234.56), the ceiling becomes 1234.56.
				maxAmount = maxAmount > availableAmount ? availableAmount : maxAmount;
			}

			if (amountEdit != null) {
				// The hint is set even when no quota came back, showing the default or the
				// account-limited ceiling.
				amountEdit
						.setHint(String.format(
								ResUtils.getString(mAct,
										"bd_wallet_how_much_can_withdraw"),
								StringUtils.formatAmount(maxAmount + "")));
			}

			// An offline notice wins: its dialog is shown, and the banner and estimated time are
			// skipped.
			if (quotaResponse != null
					&& "1".equals(quotaResponse.offline_switch)
					&& !TextUtils.isEmpty(quotaResponse.offline_msg)) {
				// 若为下线中，则不用显示banner
				GlobalUtils.safeShowDialog(mAct, 65520, "");
			} else {
				if (quotaResponse != null
						&& "1".equals(quotaResponse.banner_switch)
						&& !TextUtils.isEmpty(quotaResponse.banner_msg)) {
					showBanner(quotaResponse.banner_msg);
				}

				if (quotaResponse != null
						&& !TextUtils.isEmpty(quotaResponse.estimated_msg)) {
					TextView timeTip = (TextView) findViewById(ResUtils.id(mAct,
							"bd_wallet_time_tip"));
					timeTip.setText(quotaResponse.estimated_msg);
				}
			}
		}
	}

	@Override
	public void handleFailure(int cmd, int errType, String rawData) {
		if (cmd == BalanceBeanFactory.BEAN_ID_WITHDRAW_QUOTA) {
			GlobalUtils.safeDismissDialog(mAct, -1);
			// The raw failure text is toasted and maxAmount keeps its earlier value; other
			// commands go to the superclass.
			GlobalUtils.toast(mAct, rawData);
		} else {
			super.handleFailure(cmd, errType, rawData);
		}
	}

}
