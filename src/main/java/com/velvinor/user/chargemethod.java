/*
 * Recharge screen. It loads a JSON list of payment plans, either from a same-day stored copy or
 * from the network, and shows one radio button for each usable plan. The chosen plan then goes to
 * SMS billing, a card-number form, a web description or an order request. Plan JSON strings sit in
 * planJsons in section order, and monthPlanCount, smsCount, easyOwnCount and webCount give the
 * offset of each section. Network replies reach handler under the request codes held in fields.
 * Static fields such as cachedPlansJson, the dialogs and the flags are shared by every instance.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;
import com.velvinor.util.smsmanager.SmsManager2;
import com.velvinor.util.smsmanager.smsmanager_activity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chargemethod extends Activity
{
  /**
   * Last plan JSON passed to cacheAndRenderPlans. reloadPlans redraws from it without any request,
   * so it has to be set before reloadPlans runs.
   */
  static String cachedPlansJson;
  public static Dialog dialog = null;
  public static ProgressDialog progressDialog;
  /**
   * Charge data given to the SMS manager. loadPlans reads the stored plans only when this is
   * non-null.
   */
  public static byte[] sessionBytes;
  /**
   * When true, the first render that finds a type-1 SMS plan charges slot 0 at once using the
   * stored phone number, then clears this flag.
   */
  static boolean pendingRecharge = false;
  /**
   * When false, no plan buttons are added and the error and retry views are placed on screen.
   */
  public static boolean connected = true;
  /**
   * Chooses the first load in initViews: true calls loadPlans, false redraws cachedPlansJson.
   */
  static boolean useCachedPlans = true;
  /**
   * Set to 0 by waitForPayment and to 2 by dismissProgress.
   */
  int dialogState;
  private LinearLayout contentLayout;
  private RadioGroup planGroup;
  private TextView accountNameView;
  private SmsManager2 smsManager;
  /**
   * Slot of the last type-1 SMS plan found. An SMS sent directly for this slot waits for payment
   * instead of showing a toast.
   */
  private int smsIndex;
  LinearLayout listLayout;
  LinearLayout formLayout;
  Button submitButton;
  RadioGroup methodGroup;
  RadioButton cardRadio;
  RadioButton otherRadio;
  TextView errorView;
  TextView retryView;
  EditText cardNumberInput;
  EditText cardPasswordInput;
  Button cardSubmitButton;
  Button cardCancelButton;
  ImageView backButton;
  Button payButton;
  ScrollView scrollView;
  /**
   * Plan JSON for each slot. Slots whose plan was rejected stay null.
   */
  String[] planJsons;
  /**
   * Radio button ids, kept parallel to planJsons.
   */
  int[] radioIds;
  boolean initialized = false;
  int smsCount = 0;
  int easyOwnCount = 0;
  int webCount = 0;
  /**
   * Number of type-1 SMS plans. These occupy the first slots that follow the SMS section offset.
   */
  int monthPlanCount = 0;
  int alipayCount = 0;
  /**
   * -1 until a plan is chosen. It indexes planJsons.
   */
  int selectedIndex = -1;
  /**
   * True while the card form is on screen. The back key then returns to the plan list.
   */
  boolean inFormMode = false;
  /**
   * Lets the automatic charge in renderPlans fire on the first render only.
   */
  boolean firstLoad = true;
  /**
   * Request codes sent with network calls. Other methods pass the same values as literals.
   */
  final int requestPlans = 34;
  final int requestWebPay = 35;
  final int requestCardRecharge = 33;
  final int requestMonthPay = 50;
  final int requestOrder = 124;
  final Handler handler = new ChargeMethodHandler(this);

  /**
   * Built with handler, so every reply comes back to ChargeMethodHandler.
   */
  NetRequestQueue netRequest = new NetRequestQueue(this, this.handler);
  String tipMessage = null;
  /**
   * Persisted plan JSON that loadPlans reads on the same day.
   */
  final StringOption planCache = new StringOption("bookcity_", "charge_str", "");
  String nonceSeed = "12341324";

  String signKey = "FHJDK";

  String[] paymentIds = new String[2];

  final int paymentRequestCode = 32;

  /**
   * Stores the JSON in the static field before drawing, so later reloadPlans calls redraw the same
   * plans.
   */
  final void cacheAndRenderPlans(String plansJson)
  {
    cachedPlansJson = plansJson;
    renderPlans(plansJson);
  }

  /**
   * Builds the billing-config URL from the SIM id, product id, device id and operator name.
   * loadPlans requests it with code 35.
   */
  private String buildPlanUrl(String productId)
  {
    if (UserSettings.getSimId() == null);
    return "http://billing.example/faces/feecfg?v=3&userid=" + UserSettings.getSimId() + "&transid=" + productId + "&c=3&smscn=&gssn=" + DeviceUtils.getDeviceId(this) + "&gno=" + DeviceUtils.getOperatorName(this);
  }

  /**
   * Shows the plan-list layout, wires the close and history buttons, and starts the first load.
   * firstLoad is set back to true once loading has started.
   */
  final void initViews()
  {
    setContentView(2130903196);
    this.contentLayout = ((LinearLayout)findViewById(2131165971));
    this.backButton = ((ImageButton)findViewById(2131165970));
    this.payButton = ((Button)findViewById(2131165740));
    this.backButton.setOnClickListener(new ChargeMethodCloseClickListener(this));
    this.payButton.setOnClickListener(new ChargeMethodHistoryClickListener(this));
    if (useCachedPlans)
      loadPlans();
    else
      reloadPlans();
    this.firstLoad = true;
  }

  /**
   * Called when the plan JSON cannot be parsed at all.
   */
  void closeActivity()
  {
    getWindowManager().getDefaultDisplay().getWidth();
    finish();
  }

  /**
   * Sets up an SMS charge named "sms" plus the slot index, using the plan's funID and
   * sessionBytes. If sendCharge returns true, smsmanager_activity is started for result 10, which
   * onActivityResult handles. Otherwise the charge is treated as sent at once.
   */
  void sendChargeSms(int index, String url, byte[] request)
  {
    try
    {
      this.smsManager = SmsManager2.getInstance(this);
      // Throws if the slot is null or has no integer funID, and the outer catch then handles it.
      JSONObject plan = new JSONObject(this.planJsons[index]);
      this.smsManager.createCharge("sms" + index, plan.getInt("funID"), new Bundle());
      this.smsManager.setSendOptions("sms" + index, -1, 1);
      this.smsManager.setChargeData(sessionBytes);
      try
      {
        if (this.smsManager.sendCharge("sms" + index))
        {
          Intent intent = new Intent();
          intent.setClass(this, smsmanager_activity.class);
          Bundle extras = new Bundle();
          extras.putString("name", "sms" + index);
          intent.putExtras(extras);
          startActivityForResult(intent, 10);
        }
        else
        {
          UserSettings.resetLastSeenDay();
          // Only the last type-1 SMS plan waits for payment confirmation. Other plans just show a
          // toast.
          if (this.selectedIndex == this.smsIndex)
            waitForPayment();
          else
            Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Toast.makeText(this, "短信充值失败，请稍后重试", Toast.LENGTH_SHORT).show();
      }
    }
    catch (Exception e)
    {
      // Covers a bad plan or a failed SMS manager setup. It clears both card fields and switches
      // yonghuactivity's tab host to tab 0.
      Toast.makeText(this, "短信充值失败，请稍后重试", Toast.LENGTH_SHORT).show();
      this.cardNumberInput.setText("");
      this.cardPasswordInput.setText("");
      e.printStackTrace();
      yonghuactivity.tabHost.setCurrentTab(0);
    }
  }

  public void showAlert(Context context, String title, String message)
  {
    // Replaces the shared static dialog. Its single button is handled by
    // ChargeMethodDialogClickListener.
    dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message + "\n").setPositiveButton("确定", new ChargeMethodDialogClickListener(this)).create();
    dialog.show();
  }

  /**
   * Replaces the shared static progress dialog with one bound to the given request queue. It
   * cannot be cancelled by the user.
   */
  public void showProgress(Context context, String title, String message, NetRequestQueue request)
  {
    // The previous dialog may be missing or already gone.
    try
    {
      progressDialog.dismiss();
    }
    catch (Exception e)
    {
    }
    progressDialog = null;
    progressDialog = new ChargeMethodProgressDialog(this, context, request);
    progressDialog.setCancelable(false);
    progressDialog.setTitle(title);
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  /**
   * Parses the plan JSON, stores status and help values in UserSettings, and then fills a new
   * RadioGroup in slot order. A missing optional key is caught on its own. A failure to parse the
   * root object or regChannel goes to the outer catch, which closes the activity.
   */
  void renderPlans(String plansJson)
  {
    JSONArray easyOwnArray = null;
    this.scrollView = new ScrollView(this);
    this.planGroup = new RadioGroup(this);
    int width = getWindowManager().getDefaultDisplay().getWidth();
    this.scrollView.setMinimumWidth(width);
    this.planGroup.setMinimumWidth(width);
    try
    {
      JSONObject plans = new JSONObject(plansJson);
      try
      {
        // activeStatus 1 stores "true" and any other value stores "false". A missing key leaves
        // the stored state unchanged.
        if (plans.getInt("activeStatus") == 1)
          UserSettings.setActivationState("true");
        else
          UserSettings.setActivationState("false");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      try
      {
        plans.getInt("monthStatus");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      try
      {
        String activeHelp = plans.getString("activeHelp");
        // Help text of one character or less is ignored and the previous value is kept. The same
        // rule applies to the other three strings.
        if ((activeHelp != null) && (activeHelp.length() > 1))
          UserSettings.setActivationMessage(activeHelp);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        String monthHelp = plans.getString("monthHelp");
        if ((monthHelp != null) && (monthHelp.length() > 1))
          UserSettings.setMonthlyTip(monthHelp);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // regChannel is required. If it is missing, getJSONObject throws and the outer catch ends
      // the render.
      JSONObject regChannel = plans.getJSONObject("regChannel");
      try
      {
        String smsTo = regChannel.getString("smsTo");
        if ((smsTo != null) && (smsTo.length() > 1))
          UserSettings.setTelNumber(smsTo);
      }
      catch (Exception e)
      {
      }
      try
      {
        String smsContent = regChannel.getString("smsContent");
        if ((smsContent != null) && (smsContent.length() > 1))
          UserSettings.setRegisterInfo(smsContent);
      }
      catch (Exception e)
      {
      }
      // Counts are reset on every render because reloadPlans calls this method again.
      this.monthPlanCount = 0;
      this.smsCount = 0;
      JSONArray smsArray = null;
      try
      {
        smsArray = plans.getJSONArray("sms");
        this.smsCount = smsArray.length();
      }
      catch (Exception e)
      {
        this.smsCount = 0;
      }
      try
      {
        easyOwnArray = plans.getJSONArray("easyown");
        this.easyOwnCount = easyOwnArray.length();
      }
      catch (Exception e)
      {
        this.easyOwnCount = 0;
      }
      // webCount starts at 1. It becomes 0 only when a web object exists but has an empty desc or
      // title.
      this.webCount = 1;
      try
      {
        this.alipayCount = plans.getJSONArray("alipays").length();
      }
      catch (Exception e)
      {
        this.alipayCount = 0;
        e.printStackTrace();
      }
      // The arrays are sized before any plan is filtered. For example, 2 SMS, 3 card, 1 web and 1
      // Alipay plans give 7 slots.
      int total = this.smsCount + this.easyOwnCount + this.webCount + this.alipayCount;
      this.planJsons = new String[total];
      this.radioIds = new int[total];
      if (!connected)
      {
        useCachedPlans = true;
        this.errorView.setVisibility(View.VISIBLE);
        this.retryView.setVisibility(View.VISIBLE);
      }
      // Plan slots: SMS plans first, then card plans, the web plan and the Alipay plans.
      try
      {
        if (this.smsCount > 0)
          for (int i = 0; i < smsArray.length(); i++)
          {
            String title = smsArray.getJSONObject(i).getString("title");
            String funId = smsArray.getJSONObject(i).getString("funID");
            int type = smsArray.getJSONObject(i).getInt("type");
            // A type-1 plan moves one from smsCount to monthPlanCount, so the two still add up to
            // the SMS array length. Example: 3 SMS plans with one of type 1 give monthPlanCount 1
            // and smsCount 2, so card plans start at slot 3.
            if ((type == 1) && (title != null) && (!title.equals("")) && (funId != null) && (!funId.equals("")) && (connected))
            {
              this.planJsons[i] = smsArray.getJSONObject(i).toString();
              RadioButton button = new RadioButton(this);
              button.setTextColor(-16777216);
              button.setText(title);
              this.planGroup.addView(button);
              this.radioIds[i] = button.getId();
              this.smsIndex = i;
              this.monthPlanCount = (1 + this.monthPlanCount);
              this.smsCount = (-1 + this.smsCount);
            }
            // A type-0 plan keeps its slot i and does not change the counts. A plan of any other
            // type leaves its slot null.
            if ((type == 0) && (title != null) && (!title.equals("")) && (funId != null) && (!funId.equals("")) && (connected))
            {
              this.planJsons[i] = smsArray.getJSONObject(i).toString();
              RadioButton button = new RadioButton(this);
              button.setTextColor(-16777216);
              button.setText(title);
              this.planGroup.addView(button);
              this.radioIds[i] = button.getId();
            }
          }
      }
      catch (Exception e)
      {
      }
      if (this.easyOwnCount != 0)
      {
        try
        {
          // Card plan i goes to slot monthPlanCount + smsCount + i. A rejected plan lowers
          // easyOwnCount, which moves the web and Alipay offsets down by one.
          for (int i = 0; i < easyOwnArray.length(); i++)
          {
            // getInt throws on a missing or non-numeric field, and the catch then skips the rest
            // of the card plans.
            String platform = String.valueOf(easyOwnArray.getJSONObject(i).getInt("platform"));
            String name = easyOwnArray.getJSONObject(i).getString("pname");
            String pid = String.valueOf(easyOwnArray.getJSONObject(i).getInt("pid"));
            String code = easyOwnArray.getJSONObject(i).getString("pcode");
            String cny = String.valueOf(easyOwnArray.getJSONObject(i).getInt("cny"));
            if ((platform != null) && (!platform.equals("")) && (name != null) && (!name.equals("")) && (pid != null) && (!pid.equals("")) && (code != null) && (!code.equals("")) && (cny != null) && (!cny.equals("")) && (connected))
            {
              this.planJsons[(this.monthPlanCount + this.smsCount + i)] = easyOwnArray.getJSONObject(i).toString();
              RadioButton button = new RadioButton(this);
              button.setTextColor(-16777216);
              button.setText(name);
              this.planGroup.addView(button);
              this.radioIds[(this.monthPlanCount + this.smsCount + i)] = button.getId();
            }
            else
            {
              this.easyOwnCount = (-1 + this.easyOwnCount);
            }
          }
        }
        catch (Exception e)
        {
        }
      }
      JSONObject web = null;
      try
      {
        web = plans.getJSONObject("web");
      }
      catch (Exception e)
      {
        this.webCount = 1;
        System.out.println("没有web数据");
      }
      if (web != null)
      {
        try
        {
          // The web plan needs a non-empty desc and title. showWebDescription later reads its desc
          // from this same slot.
          if ((web.getString("desc") != null) && (!web.getString("desc").equals("")) && (web.getString("title") != null) && (!web.getString("title").equals("")) && (connected))
          {
            this.planJsons[(this.monthPlanCount + this.smsCount + this.easyOwnCount)] = web.toString();
            RadioButton button = new RadioButton(this);
            button.setTextColor(-16777216);
            button.setText(web.getString("title"));
            this.planGroup.addView(button);
            this.radioIds[(this.monthPlanCount + this.smsCount + this.easyOwnCount)] = button.getId();
          }
          else
          {
            this.webCount = 0;
          }
        }
        catch (Exception e)
        {
        }
      }
      try
      {
        // Fires only on the first render that has a type-1 plan and a pending recharge. It charges
        // slot 0, which is that monthly plan only when the first SMS entry had type 1.
        if ((this.monthPlanCount > 0) && (this.firstLoad) && (pendingRecharge))
        {
          this.selectedIndex = 0;
          chargeByPhone(UserSettings.getPhoneNumber());
          this.firstLoad = false;
          pendingRecharge = false;
        }
      }
      catch (Exception e)
      {
        System.out.println("包月数量问题");
        e.printStackTrace();
      }
      try
      {
        // Alipay plans come after the web slot. If webCount was cleared, they start where the web
        // plan would have gone.
        JSONArray alipayArray = plans.getJSONArray("alipays");
        this.alipayCount = alipayArray.length();
        for (int i = 0; i < alipayArray.length(); i++)
        {
          this.planJsons[(this.monthPlanCount + this.smsCount + this.easyOwnCount + this.webCount + i)] = alipayArray.getJSONObject(i).toString();
          RadioButton button = new RadioButton(this);
          button.setTextColor(-16777216);
          button.setText(alipayArray.getJSONObject(i).getString("pname"));
          this.planGroup.addView(button);
          this.radioIds[(this.monthPlanCount + this.smsCount + this.easyOwnCount + this.webCount + i)] = button.getId();
        }
      }
      catch (Exception e)
      {
        System.out.println("支付宝解析有问题");
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      closeActivity();
      useCachedPlans = true;
      this.errorView.setVisibility(View.VISIBLE);
      this.retryView.setVisibility(View.VISIBLE);
    }
    // errorView and retryView are created again on each render. They are added to the layout only
    // when connected is false.
    this.scrollView.addView(this.planGroup);
    this.errorView = new TextView(this);
    this.errorView.setText("对不起，联网失败，请稍后重试");
    this.retryView = new TextView(this);
    this.retryView.setText(Html.fromHtml("<u> <font color='red'> 重新载入</font></u>"));
    this.retryView.setOnClickListener(new ChargeMethodClickListener(this));
    if (!connected)
    {
      this.contentLayout.addView(this.errorView);
      this.contentLayout.addView(this.retryView);
    }
    this.contentLayout.addView(this.scrollView);
    // The listener is attached after all buttons are added, so a selection made by the user maps
    // back to a slot through radioIds.
    this.planGroup.setOnCheckedChangeListener(new ChargeMethodRadioListener(this));
  }

  /**
   * On the same day with sessionBytes set, the stored plans are drawn directly. If the store is
   * empty, plans are requested with code 34. On any other day the billing URL is requested with
   * code 35. Both network paths show the non-cancellable progress dialog.
   */
  void loadPlans()
  {
    this.tipMessage = null;
    if ((UserSettings.isSameDay(Long.valueOf(System.currentTimeMillis()).longValue())) && (sessionBytes != null))
    {
      // tipMessage only labels which path was taken.
      this.tipMessage = "测试页:一天内,获取上次计费信息...";
      connected = true;
      String cached = this.planCache.getValue();
      if ((cached != null) && (cached.length() > 0))
      {
        cacheAndRenderPlans(cached);
      }
      else
      {
        this.netRequest.sendBytesRequest("http://api.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(34, "&transid=" + UserSettings.getProductId()), 34);
        showProgress(this, null, "联网中，请稍候……", this.netRequest);
      }
    }
    else
    {
      this.tipMessage = "测试页:联网获取最新计费指令...";
      this.netRequest.sendRequest(buildPlanUrl(UserSettings.getProductId()), 35);
      showProgress(this, null, "联网中，请稍候……", this.netRequest);
    }
  }

  /**
   * selectedIndex must already point to an SMS slot, because sendChargeSms reads that slot's
   * funID.
   */
  void chargeByPhone(String phoneNumber)
  {
    sendChargeSms(this.selectedIndex, "http://api.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(50, "&mobile=" + phoneNumber));
  }

  /**
   * Switches to the card form and shows the selected plan's pname. A plan without pname leaves the
   * name view as it is.
   */
  void showCardForm()
  {
    this.inFormMode = true;
    initCardForm();
    try
    {
      String name = new JSONObject(this.planJsons[this.selectedIndex]).getString("pname");
      this.accountNameView.setText(name);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reads the web slot at monthPlanCount + smsCount + easyOwnCount and shows its desc with
   * carriage returns removed. Any failure shows nothing.
   */
  void showWebDescription()
  {
    try
    {
      showAlert(this, "网银充值", new JSONObject(this.planJsons[(this.monthPlanCount + this.smsCount + this.easyOwnCount)]).getString("desc").replaceAll("\r", ""));
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Asks for an order for the selected plan's pid with code 124. A plan without pid is only
   * logged, and then no dialog or request is made.
   */
  void createOrder()
  {
    try
    {
      String pid = new JSONObject(this.planJsons[this.selectedIndex]).getString("pid");
      DialogUtil.showProgress(this, null, "获取订单中……", this.netRequest);
      this.netRequest.sendBytesRequest("http://api.example/mobile/singlebook/android/3.1", ServerApi.buildSubCategoryRequest(pid), 124);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the content view, so the list layout from initViews is no longer on screen.
   * submitButton starts disabled.
   */
  void initCardForm()
  {
    setContentView(2130903197);
    this.listLayout = ((LinearLayout)findViewById(2131165972));
    this.formLayout = ((LinearLayout)findViewById(2131165979));
    this.methodGroup = ((RadioGroup)findViewById(2131165975));
    this.submitButton = ((Button)findViewById(2131165978));
    this.cardNumberInput = ((EditText)findViewById(2131165782));
    this.cardPasswordInput = ((EditText)findViewById(2131165784));
    this.cardSubmitButton = ((Button)findViewById(2131165785));
    this.cardCancelButton = ((Button)findViewById(2131165786));
    this.cardRadio = ((RadioButton)findViewById(2131165976));
    this.otherRadio = ((RadioButton)findViewById(2131165977));
    this.accountNameView = ((TextView)findViewById(2131165779));
    showFormView();
    this.cardSubmitButton.setOnClickListener(new ChargeMethodSubmitListener(this));
    this.cardCancelButton.setOnClickListener(new ChargeMethodKeyboardClickListener(this));
    this.methodGroup.setOnCheckedChangeListener(new ChargeMethodCheckListener(this));
    this.submitButton.setEnabled(false);
  }

  void showFormView()
  {
    this.listLayout.setVisibility(View.GONE);
    this.formLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Redraws from cachedPlansJson without a network call and leaves form mode.
   */
  void reloadPlans()
  {
    this.inFormMode = false;
    renderPlans(cachedPlansJson);
  }

  /**
   * Hides the keyboard, shows progress, and sends the card number, password and the plan's integer
   * pid under code 33. If the pid cannot be read, the return alert is shown and both fields are
   * cleared.
   */
  void submitCard()
  {
    InputMethodManager inputManager = (InputMethodManager)getSystemService("input_method");
    View focused = getCurrentFocus();
    if (focused != null)
    {
      inputManager.showSoftInput(focused, 0);
      inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
    showProgress(this, null, "充值中，请耐心等待...", this.netRequest);
    try
    {
      String pid = String.valueOf(new JSONObject(this.planJsons[this.selectedIndex]).getInt("pid"));
      this.netRequest.sendBytesRequest("http://api.example/mobile/singlebook/android/3.1", ActionCodes.buildRequestWithSuffix(33, "&pid=" + pid + "&cardType=easyown&cardNum=" + this.cardNumberInput.getText().toString() + "&cardPwd=" + this.cardPasswordInput.getText().toString()), 33);
    }
    catch (Exception e)
    {
      DialogUtil.showReturnAlert(this, "", "对不起，充值失败，请稍后重试。");
      this.cardNumberInput.setText("");
      this.cardPasswordInput.setText("");
    }
  }

  void dismissProgress()
  {
    // Marks the payment wait as ended. The shared return dialog is dismissed only if one exists.
    this.dialogState = 2;
    if (DialogUtil.returnDialog != null)
      DialogUtil.returnDialog.dismiss();
  }

  void waitForPayment()
  {
    // dialogState 0 marks the wait as in progress. The dialog text adds the stored monthly tip.
    this.dialogState = 0;
    DialogUtil.showReturnDialog(this, null, "处理中，请稍候……\n" + UserSettings.getMonthlyTip(), this.netRequest);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 1:
    {
      byte[] bytes = data.getExtras().getByteArray("data");
      if (bytes != null)
        new DataInputStream(new ByteArrayInputStream(bytes));
      break;
    }
    case 5:
    {
      // A phone number returned for request 5 starts an SMS charge of the current slot, and the
      // plan list is redrawn either way.
      String phoneNumber = data.getExtras().getString("phonenum");
      if (phoneNumber != null)
        chargeByPhone(phoneNumber);
      reloadPlans();
      break;
    }
    case 10:
      // Result of smsmanager_activity. A result code of -1 counts as sent.
      if (resultCode == -1)
      {
        // Slots at or above monthPlanCount show the submitted toast. Lower slots wait for payment
        // confirmation.
        if (this.selectedIndex >= this.monthPlanCount)
          Toast.makeText(this, "本次充值申请已经提交，正在处理中。稍后您可以在用户信息中查询账户余额。", Toast.LENGTH_SHORT).show();
        else
          waitForPayment();
      }
      else
      {
        Toast.makeText(this, "对不起，短信发送失败。", Toast.LENGTH_SHORT).show();
      }
      // The plan list is redrawn whether the SMS was sent or not.
      reloadPlans();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // In form mode, key code 4 returns to the plan list and is consumed. Otherwise the default
    // handling runs.
    if ((keyCode == 4) && (this.inFormMode))
    {
      reloadPlans();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Analytics pause and resume are called in pairs with the activity lifecycle.
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
