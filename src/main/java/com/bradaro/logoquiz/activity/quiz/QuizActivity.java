/*
 * Runs one logo-guessing quiz screen, where letters from a grid of proposition tiles are moved
 * into answer slots to spell the logo's name. QuizController holds the puzzle state, credits and
 * bonus rules, and this activity renders that state, animates moves and reads the controller back
 * after each change. Taps on proposition tiles go through insertLetter and taps on answer slots go
 * through removeLetter; once the moving letters settle, checkIfWin either opens the win popup,
 * whose Next button calls nextLevel, or flashes the answer red. Joker, free-credit and purchase
 * popups block tile input through isPopUpShowing and the letterInMouvement counter. Purchases go
 * through the bound billing service and come back in onActivityResult under request codes 5682 for
 * credits and 5683 for skipping a level, while the lifecycle callbacks manage the sound pool,
 * handlers, ad SDKs and the Facebook session.
 */
package com.bradaro.logoquiz.activity.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.HomeActivity;
import com.bradaro.logoquiz.activity.home.adapter.HomeListAdapter;
import com.bradaro.logoquiz.activity.quiz.adapter.CreditPopUpListAdapter;
import com.bradaro.logoquiz.controller.ActivitiesManager;
import com.bradaro.logoquiz.controller.ConsumeOldPurchaseTask;
import com.bradaro.logoquiz.controller.ConsumePurchaseTask;
import com.bradaro.logoquiz.controller.InAppDownloadTask;
import com.bradaro.logoquiz.controller.QuizController;
import com.bradaro.logoquiz.controller.home.HomeController;
import com.bradaro.logoquiz.model.InAppItem;
import com.bradaro.logoquiz.model.home.Promo;
import com.bradaro.logoquiz.service.UserUsageService;
import com.mopub.mobileads.MoPubView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two implemented interfaces are served by displayFacebookDialog, onCreditChange and
 * onCreditChangeWithIncentiveDownload, and each of these only reads controller state back into the
 * views.
 */
public class QuizActivity extends Activity implements OnFacebookDisplayDialog, CreditChangeListener {

  /**
   * Answer slot text views, one per character of quizName. initAnswer and nextLevel reallocate the
   * array so its length always matches the current name, and its positions are the answer indices
   * the controller works with.
   */
  private TextView[] answers;
  private TableLayout propositionLayout;
  private LinearLayout answerLayout;
  private ImageView logoImage;
  private RelativeLayout rootLayout;
  /**
   * Billing binder. It is null until onServiceConnected runs and becomes null again after a
   * disconnect, so the purchase entry points test it before calling isBillingSupported.
   */
  private IInAppBillingService mService;
  private ServiceConnection mServiceConn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      // With the reference cleared, later purchase attempts show the "not supported" toast instead
      // of calling a dead binder.
      mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Binding is asynchronous, so this is the first point at which the billing service can be
      // used; onCreate itself never touches mService.
      mService = IInAppBillingService.Stub.asInterface(service);
      // the service is only known once bound, so the start's sweep of old purchases runs here
      ConsumeOldPurchaseTask task = new ConsumeOldPurchaseTask(QuizActivity.this, mService);
      task.execute();
    }
  };
  /**
   * Switches between three children, which the navigation treats as quiz screen (0), quit
   * confirmation (1) and end-of-game list (2). endGame advances twice from 0 to 2, and
   * onBackPressed steps one child forward or back depending on the end flag, so the child order in
   * the layout must stay as it is.
   */
  private ViewFlipper viewFlipper;
  private String quizName;
  /**
   * These four fields hold sample ids returned by SoundPool.load. They are reassigned each time
   * createSoundPool rebuilds the pool after onPause released it.
   */
  private SoundPool soundPool;
  private Integer soundCredit;
  private Integer soundWin;
  private Integer soundKeyboard;
  private Integer soundRack;
  /**
   * True while a store purchase screen is open. It keeps onPause from releasing the sound pool,
   * and onActivityResult clears it for both purchase request codes.
   */
  private boolean onMarketPopUp;
  /**
   * True while the quit confirmation is showing. A second back press, or its cancel button, clears
   * it again and flips back.
   */
  private boolean quit;
  /**
   * Set just before the store opens for rating. onResume then greys out the rate button if the
   * bonus popup is still up.
   */
  private boolean rateApplication;
  /**
   * Set once no level remains. It reverses the flip direction in the back-press handling and keeps
   * onRestart from restarting the joker and next-level nudges.
   */
  private boolean end;
  private QuizController controller;
  private MoPubView moPubView;
  private boolean cached;
  private ImageView jokerButton;
  /**
   * Runs the periodic joker and next-level nudges and the scale-in animations. resetHandler clears
   * only this handler.
   */
  private Handler animateHandler;
  /**
   * Runs the delayed, staggered letter reveals for the proposition grid and the win rack.
   * resetHandler never clears it.
   */
  private Handler animateLetterHandler;
  private Runnable animateJokerTask;
  private Runnable animateNextBonusTask;
  private ImageView quizSocialBonus;
  private int widthScreen;
  private int heightScreen;
  private TextView title;
  private TextView creditTextView;
  /**
   * The joker and bonus flags are raised when their popups open and lowered by their own close
   * paths. isPopUpShowing reads them so that taps behind a popup are ignored; it does not read the
   * credit flag, which onBackPressed uses instead.
   */
  private boolean jokerPopUpBoolean;
  private boolean bonusPopUpBoolean;
  private boolean creditPopUpBoolean;
  /**
   * Number of proposition letters still flying toward answer slots. insertLetter raises it when an
   * animation starts and lowers it when that animation ends. Most buttons act only when it is
   * zero, and the win check waits for it to return to zero.
   */
  private int letterInMouvement;
  private RelativeLayout titleBarLayout;
  private View nextLevelView;
  private PopupWindow creditPopUp;
  private InAppDownloadTask creditDownloadTask;
  private PopupWindow bonusPopUp;
  private PopupWindow winPopUp;
  private PopupWindow jokerPopUp;
  private Handler promoHandler;
  private Session.StatusCallback facebookGeneralCallback;
  private Session.StatusCallback facebookLoginCallback;
  /**
   * Raised by checkIfWin as soon as a correct answer is found and lowered by the win popup's Next
   * button. isPopUpShowing treats it like an open popup, so no tile reacts during the win
   * sequence.
   */
  private boolean lockWinAnimation;
  private View facebookView;
  private View downloadAppView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registers the activity so the menu's quit entry can finish it through
    // ActivitiesManager.finishActivities.
    ActivitiesManager.addActivity(this);

    setContentView(R.layout.activity_quiz);
    viewFlipper = (ViewFlipper) findViewById(R.id.quiz_view_flipper);

    // Binds to the store's billing service. The explicit package targets the store app, and
    // BIND_AUTO_CREATE starts the service if needed; the result arrives later in mServiceConn.
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // No listener is needed yet because nothing is played during creation; playSound supplies one
    // only when the pool has to be rebuilt.
    createSoundPool(null);

    // Records a launch in the default shared preferences. onResume records it again every time the
    // screen returns.
    UserUsageService.gameLaunched(PreferenceManager.getDefaultSharedPreferences(this));

    // check if the all levels are done
    if (controller != null) {
      // A fresh activity instance starts with a null field, so this only destroys a controller
      // left over on the same instance before it is replaced.
      controller.onDestroy();
      controller = null;
    }
    controller = new QuizController(this, this);
    quizName = controller.getQuizName();
    // A null name means no level is left, so the end screen is shown and none of the quiz views
    // below are built; animateHandler stays null, which onRestart relies on.
    if (quizName == null) {
      endGame();
    } else {
      animateHandler = new Handler();
      animateLetterHandler = new Handler();
      rootLayout = (RelativeLayout) findViewById(R.id.quiz_root);

      creditTextView = (TextView) findViewById(R.id.quiz_bar_title_number_coins);
      displayCredit();
      // get the screen size
      Display display = getWindowManager().getDefaultDisplay();
      // Every size in this screen derives from these two values: the title bar from the height,
      // proposition tiles from width/7 and answer slots from width/11.
      widthScreen = display.getWidth();
      heightScreen = display.getHeight();

      // init the title bar
      titleBarLayout = (RelativeLayout) findViewById(R.id.quiz_title_bar);
      // Must run after the screen size is read, because the title bar height is heightScreen/10.
      initTitleBar();
      title = (TextView) titleBarLayout.findViewById(R.id.quiz_bar_title_text);
      title.setText(getString(R.string.Level) + " " + controller.getLevel());

      answerLayout = (LinearLayout) findViewById(R.id.layout_letter_answer);
      propositionLayout = (TableLayout) findViewById(R.id.main_table_layout);
      logoImage = (ImageView) findViewById(R.id.quiz_logoImg);

      // initAnswer reads quizName and initProposition reads the controller's letters, so both
      // depend on the controller built above; the nudge timers and the 40-second promo timer are
      // started only after the views exist.
      initAnswer();
      initProposition();
      initLogoImage();
      initSocialBonusButton();
      initJokerButton();
      initFacebookSession(savedInstanceState);
      initAdColony();
      putAnimationOnJoker();
      putAnimationOnNextBonus();
      checkForSpecialBonus();

      // force the overflow menu even on devices with a hardware menu key
      try {
        ViewConfiguration config = ViewConfiguration.get(this);
        // Clearing this private ViewConfiguration flag makes the platform act as if there were no
        // hardware menu key, so the overflow menu is shown.
        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
        // Any exception, including a field that does not exist on the running platform, is
        // swallowed, and the menu then keeps the device default.
        if(menuKeyField != null) {
          menuKeyField.setAccessible(true);
          menuKeyField.setBoolean(config, false);
        }
      } catch (Exception e) {
      }

      cached = false;
    }
  }

  private void endGame() {
    // Setting the flag first makes later back presses and onRestart act in end-screen mode.
    end = true;

    HomeActivity.trackEvent("win", "level: end game");
    // Cancels the pending promo offer and the nudge timers so that none of them fires over the end
    // screen.
    if (promoHandler != null) {
      promoHandler.removeCallbacksAndMessages(null);
    }
    resetHandler();

    // Detaches the general callback that onStart added, since the bonus button it updates is no
    // longer reachable.
    Session session = Session.getActiveSession();
    if (session != null) {
      session.removeCallback(facebookGeneralCallback);
    }

    // Two flips move from the quiz child to the end child, skipping the quit confirmation in
    // between.
    viewFlipper.showNext();
    viewFlipper.showNext();

    LinearLayout endLayout = (LinearLayout) findViewById(R.id.quiz_end_layout);

    // Loads the promo list through HomeController and shows it with the home screen's adapter
    // under the "end" label.
    List<Promo> promos = new HomeController(this).retrievePromo(false);
    HomeListAdapter adapter = new HomeListAdapter(getApplicationContext(), promos, "end");
    ListView list = (ListView) endLayout.findViewById(R.id.end_list);
    list.setAdapter(adapter);
  }

  private void initAdColony() {
    // The options string and the controller's app and zone ids must be configured before the bonus
    // popup creates any AdColonyVideoAd for that zone.
    String version = "version:1.0,store:google";
    AdColony.configure(this, version, controller.ADCOLONY_APP_ID, controller.ADCOLONY_ZONE_ID);
  }

  /**
   * Builds a session only when none is active: it restores one from saved state if possible,
   * otherwise creates a new one, and makes it the active session. It opens the session for read
   * only when a cached token was loaded (CREATED_TOKEN_LOADED), so no login screen appears at
   * start. The callback passed here is whatever facebookGeneralCallback holds at that moment.
   */
  private void initFacebookSession(Bundle savedInstanceState) {
    // Adds access-token logging to the SDK's logging behaviors.
    Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    Session session = Session.getActiveSession();
    if (session == null) {
      if (savedInstanceState != null) {
        session = Session.restoreSession(this, null, facebookGeneralCallback, savedInstanceState);
      }
      if (session == null) {
        session = new Session(this);
      }
      Session.setActiveSession(session);
      if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
        session.openForRead(new Session.OpenRequest(this)
                .setCallback(facebookGeneralCallback));
      }
    }
  }

  private void initJokerButton() {
    jokerButton = (ImageView) findViewById(R.id.quiz_joker);
    jokerButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both gates are required: no popup may be up and no letter may be moving, otherwise the
        // popup could open over a half-finished move.
        if (!isPopUpShowing()) {
          if (letterInMouvement == 0) {
            HomeActivity.trackEvent("popup", "click joker popup");
            initJokerPopUp();
          }
        }
      }
    });
  }

  private void initTitleBar() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
    // The title bar is one tenth of the screen height, for example 192 px on a 1920 px screen.
    params.height = heightScreen / 10;

    View viewCredit = titleBarLayout.findViewById(R.id.quiz_bar_layout_piece);
    viewCredit.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (!isPopUpShowing()) {
          if (letterInMouvement == 0) {
            HomeActivity.trackEvent("popup", "click inApp popup");
            initCreditPopUp();
          }
        }
      }
    });

    nextLevelView = findViewById(R.id.quiz_bar_next_level_layout);
        TextView nextLevelText = (TextView)nextLevelView.findViewById(R.id.quiz_bar_next_txt);
        String language = HomeController.getLanguage(this);
        // Spanish and Italian labels are shrunk by 3 px from their current size so the next-level
        // caption fits in the bar.
        if(language.equalsIgnoreCase("es") || language.equals("it")) {
          nextLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextLevelText.getTextSize()-3);
        }
    nextLevelView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The credit counter is refreshed even when the tap is then ignored by the gates below.
        displayCredit();

        if (!isPopUpShowing()) {
          if (letterInMouvement == 0) {
            HomeActivity.trackEvent("popup", "clic next level");
            // nextLevelBonus starts a store purchase; the level only advances when the result
            // comes back in onActivityResult.
            nextLevelBonus();
          }
        }
      }
    });

    // On tablets, text sizes follow the screen height: 1280 px gives a 42 px title and 32 px coin
    // and next-level labels.
    if (QuizController.isTabletDevice(this)) {
      TextView text = (TextView) titleBarLayout.findViewById(R.id.quiz_bar_title_text);
      text.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightScreen / 30);

      TextView coins = (TextView) titleBarLayout.findViewById(R.id.quiz_bar_title_number_coins);
      coins.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightScreen / 40);

      TextView nextText = (TextView) titleBarLayout.findViewById(R.id.quiz_bar_next_txt);
      nextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightScreen / 40);
    }
  }

  private void createSoundPool(OnLoadCompleteListener listener) {
    // The pool is built only when none exists, so calls from onCreate and onResume do not load the
    // samples twice. It allows at most five simultaneous streams on the music stream.
    if (soundPool == null) {
      // sound
      soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
      // load the sound of the credit
      soundCredit = soundPool.load(this, R.raw.coin, 1);
      // load the sound of the win
      soundWin = soundPool.load(this, R.raw.win, 1);
      // load the keyboard sound
      soundKeyboard = soundPool.load(this, R.raw.keyboard_tap, 1);
      // load the rack sound
      soundRack = soundPool.load(this, R.raw.rack_tap, 1);
      // The listener is attached after the loads have been queued. playSound uses it to play a
      // sound as soon as loading completes in a freshly rebuilt pool.
      if (listener != null) {
        soundPool.setOnLoadCompleteListener(listener);
      }
    }
  }

  private void initSocialBonusButton() {
    quizSocialBonus = (ImageView) findViewById(R.id.quiz_gift);
    quizSocialBonus.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (!isPopUpShowing()) {
          if (letterInMouvement == 0) {
            HomeActivity.trackEvent("popup", "click free credits popup");
            initShareBonusPopup();
          }
        }
      }
    });
  }

  /**
   * Raises the credit flag, refreshes the counter and checks billing support; a response other
   * than 0 or a null service shows a toast and opens no popup. It then consumes old purchases,
   * shows a loading popup and starts an InAppDownloadTask, whose callbacks fill in the product
   * list or close the popup with an error.
   */
  private void initCreditPopUp() {
    creditPopUpBoolean = true;
    displayCredit();
    try {
      // Version 3 of the billing interface is queried for in-app items, and 0 is the only response
      // treated as supported.
      if (mService == null || mService.isBillingSupported(3, getPackageName(),
              "inapp") != 0) {
        Toast.makeText(this, R.string.InappNotSupported, Toast.LENGTH_LONG).show();
        return;
      }
    } catch (RemoteException e) {
      // A remote failure silently leaves without a popup or toast.
      return;
    }

    // Old purchases are consumed again here so that items still owned from earlier can be bought
    // again.
    ConsumeOldPurchaseTask task = new ConsumeOldPurchaseTask(this, mService);
    task.execute();

    int heightPopUp;
    int widthPopUp;
    // The popup is a square at 80% of the screen width, for example 864 × 864 px on a 1080 px
    // screen. The window is not focusable (last argument false), unlike the joker and bonus
    // popups.
    widthPopUp = (int) (widthScreen * 0.8);
    heightPopUp = widthPopUp;
    LayoutInflater layoutInflater =
            (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View popupView = layoutInflater.inflate(R.layout.credit_popup, null);
    if (creditPopUp == null) {
      creditPopUp = new PopupWindow(
              popupView, widthPopUp, heightPopUp,
              false);
    }
    creditPopUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    // The popup starts in its loading state, with the spinner shown and the list, error text and
    // close button hidden until the download task reports back.
    final ProgressBar bar = (ProgressBar) popupView.findViewById(R.id.credit_popup_progress_bar);
    bar.setVisibility(View.VISIBLE);

    final ListView list = (ListView) popupView.findViewById(R.id.credit_popup_list);
    list.setVisibility(View.GONE);

    final TextView error = (TextView) popupView.findViewById(R.id.credit_popup_error_network);
    error.setVisibility(View.GONE);

    final ImageButton close = (ImageButton) popupView.findViewById(R.id.credit_popup_close);
    close.setVisibility(View.GONE);
    close.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        onExitCreditPopUp();
      }
    });

    creditDownloadTask = new InAppDownloadTask(this, mService) {

      @Override
      public void onFinish(final List<InAppItem> items) {
        // Results that arrive after the popup was closed, or after the task was cancelled by
        // onExitCreditPopUp, are dropped.
        if (creditPopUp != null && creditPopUp.isShowing()) {
          // The list is sorted before the listeners are built, so listener i and adapter row i
          // refer to the same item.
          controller.sortCreditList(items);
          bar.setVisibility(View.GONE);
          close.setVisibility(View.VISIBLE);
          int size = items.size();

          List<OnClickListener> listeners = new ArrayList<>(size);
          for (int i = 0; i < size; i++) {
            // The loop index is copied into a final local so each click listener captures its own
            // row.
            final int index = i;
            OnClickListener listener = new OnClickListener() {
              @Override
              public void onClick(View v) {
                // The generated key is sent as the developer payload, and onActivityResult later
                // rejects any purchase whose payload fails controller.isValidKey.
                String key = controller.generateKey();
                try {
                  String keyCoins = items.get(index).getName();
                  if (mService != null) {
                    Bundle buyIntentBundle = mService.getBuyIntent(3,
                            getPackageName(), keyCoins, "inapp", key);
                    if (buyIntentBundle != null) {
                      PendingIntent pendingIntent = buyIntentBundle.getParcelable(
                              "BUY_INTENT");
                      if (pendingIntent != null) {
                        IntentSender intentPendingSender = pendingIntent.getIntentSender();
                        if (intentPendingSender != null) {
                          // Request code 5682 routes the result to the credit branch of
                          // onActivityResult. Every link of the bundle, intent and sender chain is
                          // null-checked, so a missing one makes the tap do nothing.
                          startIntentSenderForResult(intentPendingSender,
                                  5682, new Intent(), Integer.valueOf(0),
                                  Integer.valueOf(0), Integer.valueOf(0));
                          // Set only after the store screen was requested, so onPause keeps the
                          // sounds loaded while the store is in front.
                          onMarketPopUp = true;
                        }
                      }
                    }
                  }
                } catch (RemoteException | SendIntentException e) {
                }
              }
            };
            listeners.add(listener);
          }
          // An empty product list shows the network error text instead of the list.
          if (size > 0) {
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new CreditPopUpListAdapter(QuizActivity.this, items, listeners));
          } else {
            error.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onErrorFinish() {
        // On a download error the popup is closed before the toast, but only if it is still
        // showing.
        if (creditPopUp != null && creditPopUp.isShowing()) {
          onExitCreditPopUp();
          Toast.makeText(QuizActivity.this,
                  getString(R.string.Error_on_downloading_data), Toast.LENGTH_LONG)
                  .show();
        }
      }
    };
    creditDownloadTask.execute();
  }

  private void onExitCreditPopUp() {
    // The flag is lowered first, and the download task is cancelled only when the window was still
    // on screen. creditPopUp is always reset to null so the next opening builds a fresh window.
    creditPopUpBoolean = false;
    if (creditPopUp != null) {
      if (creditPopUp.isShowing()) {
        creditPopUp.dismiss();
        if (creditDownloadTask != null) {
          creditDownloadTask.cancel(true);
        }
      }
      creditPopUp = null;
    }
  }

  /**
   * Builds the free-credit popup with four offers: rating the app, watching a video, a Facebook
   * invite or share, and downloading an app. Each row is enabled only when the controller
   * authorises it, and disabled rows are dimmed to 30% alpha. A new focusable window is created on
   * each call.
   */
  private void initShareBonusPopup() {
    bonusPopUpBoolean = true;
    displayCredit();
    int widthPopUp = (int) (widthScreen * 0.8);
    int heightPopUp = widthPopUp;

    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View popupView = layoutInflater.inflate(R.layout.social_bonus_popup, null);
    bonusPopUp = new PopupWindow(
            popupView, widthPopUp, heightPopUp,
            true);
    bonusPopUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    // CLOSE
    View close = popupView.findViewById(R.id.social_bonus_popup_close);
    close.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        HomeActivity.trackEvent("popup", "close free credit popup");
        bonusPopUpBoolean = false;
        bonusPopUp.dismiss();
      }
    });

    // RATE APPLICATION
    final View rate = popupView.findViewById(R.id.social_bonus_popup_rate);
    TextView rateText = (TextView) popupView.findViewById(R.id.social_bonus_popup_rate_txt);
    TextView rateValue = (TextView) popupView.findViewById(R.id.social_bonus_popup_rate_price);
    // Price labels show the bonus amounts with a plus sign, for example "+" followed by
    // RATE_BONUS_CREDIT.
    rateValue.setText("+" + QuizController.RATE_BONUS_CREDIT);
    // Captions are shrunk until they fit 60% of the popup width, for example 518 px in an 864 px
    // popup.
    resizeText(rateText, 0.6f*widthPopUp);

    // The row starts disabled and dimmed and is turned back on only when rating is authorised.
    changeAlphaView(rate, 0.3f);
    rate.setEnabled(false);
    if (controller.isRatingAuthorized()) {
      changeAlphaView(rate, 1.0f);
      rate.setEnabled(true);
      rate.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          // Without a network connection the toast appears and nothing is recorded, so the offer
          // stays available.
          if (!HomeController.haveNetworkConnection(QuizActivity.this.
                  getApplicationContext())) {
            Toast.makeText(QuizActivity.this.getApplicationContext(),
                    QuizActivity.this.getString(R.string.Network_problem), Toast.LENGTH_SHORT)
                    .show();
          } else {
            HomeActivity.trackEvent("button", "click rate app");
            // The row is disabled and the rating is recorded through the controller before the
            // store opens, so returning to the app cannot repeat the bonus from this button.
            rate.setEnabled(false);
            controller.rateApplication();
            String appPackageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + appPackageName));
            // NO_HISTORY keeps the store page off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            // remember the rating to grey out the button on resume
            rateApplication = true;
            try {
              // Starting the activity can fail when no app handles market links; that failure is
              // ignored.
              startActivity(intent);
            } catch (Exception e) {
            }
          }
        }
      });
    } else {
      changeAlphaView(rate, 0.3f);
      rate.setEnabled(false);
    }

    // VIDEO
    final View video = popupView.findViewById(R.id.social_bonus_popup_video);
    TextView videoValue = (TextView) popupView.findViewById(R.id.social_bonus_popup_video_price);
    videoValue.setText("+" + QuizController.VIDEO_BONUS_CREDIT);
    TextView videoText = (TextView) popupView.findViewById(R.id.social_bonus_popup_video_txt);
    resizeText(videoText, 0.6f * widthPopUp);
    // When video bonuses are not authorised, the row is disabled and dimmed and gets no listener.
    if(controller.isVideoBonusAuthorized()) {
      video.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          HomeActivity.trackEvent("button", "click view video");
          AdColonyAdListener listener = new AdColonyAdListener() {
            @Override
            public void onAdColonyAdStarted(AdColonyAd arg0) {
            }

            @Override
            public void onAdColonyAdAttemptFinished(AdColonyAd arg0) {
              // Only a video that was actually shown grants the bonus, plays the coin sound and
              // disables the row; an attempt that ended without showing gets the network toast.
              if (arg0.shown()) {
                controller.videoBonusFinished();
                playSound(soundCredit);
                displayCredit();
                video.setEnabled(false);
                changeAlphaView(video, 0.3f);
              } else {
                Toast.makeText(QuizActivity.this.getApplicationContext(),
                        QuizActivity.this.getString(R.string.Network_problem), Toast.LENGTH_SHORT)
                        .show();
              }

            }
          };
          AdColonyVideoAd ad = new AdColonyVideoAd(controller.ADCOLONY_ZONE_ID).
                  withListener(listener);
          // If no ad is ready for the zone, a toast is shown and no listener call follows.
          if (ad.isReady()) {
            ad.show();
          } else {
            Toast.makeText(QuizActivity.this.getApplicationContext(),
                    QuizActivity.this.getString(R.string.Network_problem_video_not_available),
                    Toast.LENGTH_SHORT).show();
          }
        }
      });
    } else {
      video.setEnabled(false);
      changeAlphaView(video, 0.3f);
    }

    //FACEBOOK
    facebookView =  popupView.findViewById(R.id.social_bonus_facebook);
    // Both Facebook callbacks are created once and kept in fields, so onStart, onStop and endGame
    // can add and remove the same general callback instance.
    if (facebookGeneralCallback == null) {
      facebookGeneralCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState sessionState, Exception exception) {
          // On any session change the button's click action is re-chosen, switching between login
          // and the bonus action.
          updateFacebookControlFlow(facebookView);
        }
      };
    }
    if (facebookLoginCallback == null) {
      facebookLoginCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState sessionState, Exception exception) {
          // The login callback grants the bonus once the session reaches OPENED, then swaps itself
          // for the general callback so later state changes do not trigger the bonus again.
          if(sessionState == SessionState.OPENED) {
            useFacebookBonus();
            session.removeCallback(this);
            session.addCallback(facebookGeneralCallback);
          }
        }
      };
    }

    TextView facebookTextView = (TextView) popupView.findViewById(R.id.social_bonus_popup_facebook_txt);
    TextView facebookPrice = (TextView) popupView.findViewById(
            R.id.social_bonus_popup_facebook_price);
    facebookPrice.setText("+" + QuizController.FACEBOOK_BONUS_CREDIT);
    // The controller's bonus type picks between the invite and share labels; any other value
    // leaves the layout's default text.
    switch (controller.getTypeBonus()) {
      case QuizController.INVIT_FACEBOOK_BONUS:
        facebookTextView.setText(getText(R.string.Invit_on_Facebook));
        resizeText(facebookTextView, 0.6f * widthPopUp);
        if(!controller.isFacebookBonusAuthorized()) {
          facebookView.setEnabled(false);
          changeAlphaView(facebookView, 0.3f);
        }
        facebookTextView.setText(getText(R.string.Invit_on_Facebook));
        resizeText(facebookTextView, 0.6f * widthPopUp);
        break;
      case QuizController.SHARE_FACEBOOK_BONUS:
        facebookTextView.setText(getText(R.string.Share_on_Facebook));
        resizeText(facebookTextView, 0.6f * widthPopUp);
        if(!controller.isFacebookBonusAuthorized()) {
          facebookView.setEnabled(false);
          changeAlphaView(facebookView, 0.3f);
        }
        break;
      default:
        break;
    }
    // Sets the button's initial click action from the current session state.
    updateFacebookControlFlow(facebookView);

    // DOWNLOAD APPLICATION
    downloadAppView = popupView.findViewById(R.id.social_bonus_download_app);
    final TextView downloadAppText = (TextView) popupView
            .findViewById(R.id.social_bonus_popup_download_app_txt);
    resizeText(downloadAppText, 0.6f * widthPopUp);
    TextView downloadAppPrice = (TextView) popupView
            .findViewById(R.id.social_bonus_popup_download_app_price);
    downloadAppPrice.setText("+" + controller.getDownloadAppCredit());
    final String appName = controller.getDownloadAppName();
    // Without an app to promote the row is invisible and not clickable, although its click
    // listener is still installed below.
    if (appName == null) {
      downloadAppView.setVisibility(View.INVISIBLE);
      downloadAppView.setClickable(false);
    } else {
      downloadAppView.setVisibility(View.VISIBLE);
      downloadAppView.setClickable(true);
    }
    downloadAppView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The name and link are read again at click time, because controller.checkDownloadApp in
        // onResume can change them while the popup is open.
        String app = controller.getDownloadAppName();
        String link = controller.getDownloadAppLink();
        if (app == null) {
          downloadAppView.setVisibility(View.INVISIBLE);
          downloadAppView.setClickable(false);
        } else {
          if (link != null) {
            HomeActivity.trackEvent("button", "incentive download: " + app + " link: " + link);
          } else {
            HomeActivity.trackEvent("button", "incentive download: " + app + " no link");
          }

          // The click is recorded and the row hidden before leaving, then the popup closes so the
          // user returns to the quiz.
          controller.userClickOnDownloadApp();
          downloadAppView.setVisibility(View.INVISIBLE);
          downloadAppView.setClickable(false);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // A direct link takes priority; otherwise the store details page for the app name is
          // opened.
          if (link != null) {
            intent.setData(Uri.parse(link));
          } else {
            intent.setData(Uri.parse("market://details?id=" + app));
          }
          startActivity(intent);
          bonusPopUpBoolean = false;
          bonusPopUp.dismiss();
        }
      }
    });

    // ICON
    ImageView icon = (ImageView) popupView.findViewById(R.id.social_bonus_popup_icon_blue);

    // The icon is 12% of the popup height with a 5% right margin, for example 103 px and 43 px in
    // an 864 px popup.
    int sizeIcon = (int) (heightPopUp * 0.12f);
    LayoutParams params = icon.getLayoutParams();
    params.width = sizeIcon;
    params.height = sizeIcon;

    MarginLayoutParams margin = (MarginLayoutParams) icon.getLayoutParams();
    margin.rightMargin = (int) (widthPopUp * 0.05f);

    icon.setVisibility(View.VISIBLE);

    // check if the all bonus are used
    if (!controller.isFacebookBonusAuthorized() && !controller.isVideoBonusAuthorized() &&
            appName == null && !controller.isRatingAuthorized ()) {
      Toast.makeText(getApplicationContext(), R.string.All_bonus_used, Toast.LENGTH_SHORT)
              .show();
    }
  }

  /**
   * Sets a view's alpha on every platform level. Before Honeycomb, View.setAlpha does not exist,
   * so a 1 ms AlphaAnimation with fillAfter holds the alpha instead; that path replaces any
   * animation already running on the view.
   */
  @SuppressLint("NewApi")
  private void changeAlphaView(View view, float alpha) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
      alphaAnim.setDuration(1);
      alphaAnim.setFillAfter(true);
      view.startAnimation(alphaAnim);
    } else {
      view.setAlpha(alpha);
    }
  }

  private void notifyFriendOnFacebook() {
    // The controller builds the feed parameters; a null result means nothing is shared and no
    // dialog opens.
    Bundle result = controller.notifyFriendOnFacebook();
    if (result != null) {
      displayFacebookDialog("feed", result);
    }
  }

  private void invitFriendsOnFacebook() {
    // The controller builds the invite request for the active session; a null request sends
    // nothing.
    Request request = controller.invitFriendsOnFacebook(Session.getActiveSession(), this);
    if (request != null) {
      request.executeAsync();
    }
  }

  private void useFacebookBonus() {
    // Chooses invite or share from the controller's bonus type. Any type other than the invite
    // goes to the share path.
    if (controller.getTypeBonus() == QuizController.INVIT_FACEBOOK_BONUS) {
      HomeActivity.trackEvent("button", "invite facebook friends");
      invitFriendsOnFacebook();
    } else {
      HomeActivity.trackEvent("button", "share facebook friends");
      notifyFriendOnFacebook();
    }
  }

  /**
   * Chooses what the Facebook row does when tapped: with an open session it uses the bonus
   * immediately, otherwise it logs in first. The choice is made from the session state at call
   * time, and the general callback calls this again on every state change.
   */
  private void updateFacebookControlFlow(View view) {
    if (view != null) {
      final OnClickListener actionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
          HomeActivity.trackEvent("button", "click share facebook");
          useFacebookBonus();
        }
      };

      final OnClickListener loginClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
          Session session = Session.getActiveSession();
          // The general callback is detached during login, so only the login callback reacts to
          // the login and grants the bonus once.
          session.removeCallback(facebookGeneralCallback);
          // A session that is neither opened nor closed, such as a new one, can be opened in
          // place; otherwise openActiveSession creates a new active session, with login UI allowed
          // by the true argument.
          if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(QuizActivity.this)
                    .setCallback(facebookLoginCallback));
          } else {
            Session.openActiveSession(QuizActivity.this, true, facebookLoginCallback);
          }
        }
      };

      Session session = Session.getActiveSession();
      if (session.isOpened()) {
        view.setOnClickListener(actionListener);
      } else {
        view.setOnClickListener(loginClick);
      }
    }
  }

  @SuppressLint("NewApi")
  private void createWinPopUp() {
    // show the complete logo
    setLogoCompleteImage();
    // reset handler
    resetHandler();

    // play the win sound
    playSound(soundWin);

    // get the rack layout
    LinearLayout rackLayout;

    // get the name of the quiz
    String name = quizName;

    // get current size of the string
    int size = name.length();

    // add color to the root background
    rootLayout.setBackgroundColor(getResources().getColor(android.R.color.black));

    // The popup spans the full width and runs from the answer row to the bottom of the screen:
    // with a 1920 px screen and the answer row at y = 1200, it is 720 px tall and anchored at y =
    // 1200.
    int widthPopUp = widthScreen;

    // retrieve the position of the selected letter
    int[] answerCoord = new int[2];
    answerLayout.getLocationOnScreen(answerCoord);
    int[] propositionCoord = new int[2];
    propositionLayout.getLocationOnScreen(propositionCoord);

    // The answer row is hidden and the proposition grid dimmed to 30% while the rack of solution
    // letters is shown over them.
    answerLayout.setVisibility(View.GONE);
    changeAlphaView(propositionLayout, 0.3f);
    View popupView;
    int heightPopUp = heightScreen - answerCoord[1];

    LayoutInflater layoutInflater =
            (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // When a win window already exists, its content view is reused instead of inflated again; the
    // rack is emptied below before it is refilled.
    if (winPopUp == null) {
      popupView = layoutInflater.inflate(R.layout.win_popup, null);
    } else {
      popupView = winPopUp.getContentView();
    }

    rackLayout = (LinearLayout) popupView.findViewById(R.id.popup_win_rack_layout);

    // compute the size of the image
    int widthParams = widthScreen / 11;
    // Rack tiles are a width/11 cell minus a fifth used as a margin: 1080 px gives a 98 px cell, a
    // 19 px margin and a 79 px tile. The negative top margin lifts the rack background by the same
    // amount.
    int leftMargin = widthParams / 5;
    widthParams -= leftMargin;
    ImageView imagebg = (ImageView) popupView.findViewById(R.id.popup_win_rack_bg);
    MarginLayoutParams mlp = (MarginLayoutParams) imagebg.getLayoutParams();
    mlp.topMargin = -leftMargin;
    final ImageView next = (ImageView) popupView.findViewById(
            R.id.popup_win_next_image);
    next.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Next is disabled at once so a double tap cannot advance two levels.
        next.setClickable(false);

        // The order matters: the answer slots are cleared, the rack emptied and the popup
        // dismissed, then the win lock is released and the grid and answer row restored before
        // nextLevel rebuilds everything for the new name.
        reinitAnswerView();

        rackLayout.removeAllViews();
        winPopUp.dismiss();
        lockWinAnimation = false;
        changeAlphaView(propositionLayout, 1.0f);
        answerLayout.setVisibility(View.VISIBLE);
        nextLevelView.setClickable(true);

        // The controller decides whether an interstitial ad is due before the next level is shown.
        if (controller.isTimeForInterstitial()) {
          AdBuddiz.showAd(QuizActivity.this);
        }

        // display the next level
        nextLevel();
      }

      // Hides every answer slot and clears its text; initAnswer, called through nextLevel, shows
      // again only as many slots as the new name needs.
      private void reinitAnswerView() {
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
          LinearLayout answerLayoutChild = (LinearLayout) answerLayout.getChildAt(
                  i);
          answerLayoutChild.setVisibility(View.GONE);
          TextView letterText = (TextView) answerLayoutChild.getChildAt(0);
          letterText.setText("");
        }
      }
    });
    // Next stays inactive until the last rack letter has faded in.
    next.setClickable(false);

    final View nextLayout = popupView.findViewById(R.id.popup_win_next_layout);
    rackLayout.removeAllViews();
    // One tile per character of the name is added, each invisible until its staggered fade starts.
    for (int i = 0; i < size; i++) {
      LinearLayout letter = (LinearLayout) layoutInflater.inflate(R.layout.win_letter_layout,
              null);
      letter.setVisibility(View.INVISIBLE);
      rackLayout.addView(letter, i);
      LayoutParams params = letter.getLayoutParams();

      // compute the height of the text
      params.height = widthParams;
      params.width = widthParams;
      MarginLayoutParams letterParams = (MarginLayoutParams) letter.getLayoutParams();
      letterParams.rightMargin = leftMargin;

      // get the text view
      TextView text = (TextView) letter.getChildAt(0);
      // change the size of the text
      text.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthParams * 2 / 3);
      // change the color of the text
      text.setTextColor(getResources().getColor(R.color.proposition_letter));
      // change the text
      text.setText(Character.toString(name.charAt(i)));
      // change the gravity
      text.setGravity(Gravity.CENTER);

      // add the animation
      if (i == size - 1) {
        // Letters fade in at 400 ms plus 100 ms per index, so for a six-letter name the last one
        // starts at 900 ms. Its finish may open the rate dialog, then it enables Next, shows the
        // next layout and clears any letter runnables still pending.
        addAnimationOnFinish(letter, i, 400, 100, new OnFinishAnimationListener() {
          @Override
          public void onAnimationFinish() {
            // check if it's time for rate window
            if (controller.isTimeForRateDialog()) {
              createRateCreditAlert();
            }
            next.setClickable(true);
            nextLayout.setVisibility(View.VISIBLE);
            animateLetterHandler.removeCallbacksAndMessages(null);
          }
        });
      } else {
        addAnimationOnFinish(letter, i, 400, 100, null);
      }
    }

    // The title bar's next-level button is disabled while the win popup is up; the Next button
    // enables it again.
    nextLevelView.setClickable(false);

    // The window is created only once and reused for every later win.
    if (winPopUp == null) {
      winPopUp = new PopupWindow(
              popupView,
              widthPopUp, heightPopUp, true);
    }

    // NO_GRAVITY with the answer row's y coordinate puts the popup's top edge on the answer row.
    winPopUp.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, answerCoord[1]);
  }

  /**
   * Reveals a view with a delayed fade. Before Honeycomb the view is shown at once and the
   * listener is called synchronously. Otherwise a fade is posted on animateLetterHandler at index
   * × delay + initialDelay and lasts delay − 50 ms (50 ms when delay is 100), so each letter
   * finishes before the next begins; the listener fires when the fade ends.
   */
  private void addAnimationOnFinish(final View view, final int index, final int initialDelay,
                                    final int delay, final OnFinishAnimationListener listener) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      view.setVisibility(View.VISIBLE);
      if (listener != null) {
        listener.onAnimationFinish();
      }
    } else {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
          alphaAnim.setDuration(delay - 50);
          alphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
              view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
              if (listener != null) {
                listener.onAnimationFinish();
              }
            }
          });
          alphaAnim.setFillAfter(true);
          view.startAnimation(alphaAnim);
        }
      };
      animateLetterHandler
              .postDelayed(
                      r,
                      index * delay + initialDelay);
    }
  }

  /**
   * Turns every answer slot red at once, then restores the colours after two seconds. The Timer
   * runs on its own thread, so it only sends a message to a Handler created here on the calling UI
   * thread, and that Handler repaints each slot white or in the revealed colour. Cancelling the
   * timer after its single run ends its thread.
   */
  private void showBadAnswer() {
    // change the text views to red
    for (TextView text : answers) {
      text.setTextColor(getResources().getColor(R.color.wrong_answer));
    }

    // create a handler,
    // when the handler is finished,
    // we reset the color of the text
    // used when it's a wrong answer
    final Handler resetHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int ind = 0;
        for (TextView tx : answers) {
          if (!controller.isRevealedLetter(ind)) {
            tx.setTextColor(getResources().getColor(android.R.color.white));
          } else {
            tx.setTextColor(getResources().getColor(R.color.revelead_letter));
          }
          ind++;
        }
      }
    };
    final Timer timer = new Timer();
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        resetHandler.sendEmptyMessage(0);
        timer.cancel();
      }
    };
    timer.schedule(task, 2000);
  }

  private void displayWin() {
    // Logs the win with the current level before the popup is built.
    HomeActivity.trackEvent("win", "level:" + controller.getLevel());
    createWinPopUp();
  }

  private boolean checkIfWin() {
    boolean win = controller.isGoodAnswer();
    if (win) {
      // The lock is raised immediately so no tile reacts during the short delay before the popup
      // appears.
      lockWinAnimation = true;
      // A scale from 1 to 1 changes nothing on screen; it only serves as a 100 ms timer on the
      // first slot, so the popup opens after the last letter has been drawn.
      ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f);
      TextView text = answers[0];
      scaleAnim.setDuration(100L);
      scaleAnim.setAnimationListener(new AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
          displayWin();
        }
      });
      text.startAnimation(scaleAnim);
    } else if (controller.isFullAnswered()) {
      showBadAnswer();
    }
    return win;
  }

  private TextView getTextViewAnswer(int index) {
    // Answer index i is child i of the answer row, and its letter is looked up by id inside that
    // child.
    LinearLayout answer = (LinearLayout) answerLayout.getChildAt(index);
    TextView answerTextView = (TextView) answer.findViewById(R.id.answer_letter_letter);
    return answerTextView;
  }

  private void bonusRemoveLetter() {
    // The controller returns the answer indices it emptied, or null when it removed nothing; in
    // that case no view is touched.
    List<Integer> indexAnswerText = controller.bonusRemoveLetter();
    if (indexAnswerText != null) {
      displayCredit();
      Iterator<Integer> ite = indexAnswerText.iterator();
      while (ite.hasNext()) {
        TextView textView = getTextViewAnswer(ite.next());
        textView.setText("");
        textView.setClickable(false);
      }
      // Removed letters vanish from the grid through the controller's removed state, which
      // updatePropositionViews reads.
      updatePropositionViews();
    }
  }

  private void revealLetter() {
    // The credit counter, grid and slots are all redrawn from the controller. A true result means
    // the reveal completed the correct answer and goes straight to the win popup; otherwise a full
    // but wrong answer flashes red.
    boolean result = controller.revealLetter();
    displayCredit();
    updatePropositionViews();
    updateAnswerView();
    if (!result) {
      if (controller.isFullAnswered()) {
        showBadAnswer();
      }
    } else {
      displayWin();
    }
  }

  private View getPropositionLetterLayoutByIndex(int index) {
    // Letter indices 0 to 11 fill two rows of six; index 8, for example, is row 1, column 2. Each
    // row's seventh cell is not a letter and is never reached here.
    int indexRow = index / 6;
    TableRow row = (TableRow) propositionLayout.getChildAt(indexRow);
    return row.getChildAt(index % 6);
  }

  /**
   * Rebuilds every answer slot from the controller. A null or −1 proposition index means the slot
   * is empty, and revealed letters are coloured and locked against removal.
   */
  private void updateAnswerView() {
    for (int ind = 0; ind < answers.length; ind++) {
      TextView textView = answers[ind];
      Integer index = controller.getPropositionIndexFromAnswerIndex(ind);
      if (index != null && index != -1) {
        textView.setText(Character.toString(
                controller.getPropositionLetter(index)));
      } else {
        textView.setText("");
        textView.setClickable(false);
      }

      if (controller.isRevealedLetter(ind)) {
        textView.setTextColor(getResources().getColor(R.color.revelead_letter));
        textView.setClickable(false);
      } else {
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setClickable(true);
      }
    }
  }

  /**
   * Opens the joker popup, which offers revealing a letter or removing wrong letters at the costs
   * shown. Each option first checks the credit against its cost; if it is short, the popup closes
   * and the credit purchase popup opens instead.
   */
  private void initJokerPopUp() {
    jokerPopUpBoolean = true;
    displayCredit();
    int widthPopUp = (int) (widthScreen * 0.8);
    int heightPopUp = widthPopUp;

    LayoutInflater layoutInflater =
            (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View popupView = layoutInflater.inflate(R.layout.joker_popup, null);
    jokerPopUp = new PopupWindow(
            popupView, widthPopUp, heightPopUp,
            true);

    // COST OF EACH BONUS
    TextView revealPrice = (TextView) popupView.findViewById(R.id.joker_popup_reveal_price);
    revealPrice.setText(Integer.toString(controller.getCostForRevealLetter()));
    TextView removePrice = (TextView) popupView.findViewById(R.id.joker_popup_remove_price);
    removePrice.setText(Integer.toString(controller.getCostForRemoveLetter()));

    jokerPopUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    // CLOSE
    View close = popupView.findViewById(R.id.joker_popup_close);
    close.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        HomeActivity.trackEvent("popup", "close joker popup");
        jokerPopUpBoolean = false;
        jokerPopUp.dismiss();
      }
    });

    // reveal letter view
    View reveal = popupView.findViewById(R.id.joker_popup_reveal);
    TextView txtReveal = (TextView) popupView.findViewById(R.id.joker_popup_reveal_txt);
    resizeText(txtReveal, 0.65f * widthPopUp);

    reveal.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        // revealLetter is called only when the credit covers the cost; otherwise the user is sent
        // to the purchase popup.
        if (controller.getCredit() < controller.getCostForRevealLetter()) {
          Toast.makeText(QuizActivity.this,
                  getString(R.string.Error_not_enough_credit), Toast.LENGTH_LONG).show();
          jokerPopUpBoolean = false;
          jokerPopUp.dismiss();
          initCreditPopUp();
        } else {
          HomeActivity.trackEvent("button", "click reveal letter" + " level:" + controller
                  .getLevel());
          revealLetter();
          jokerPopUpBoolean = false;
          jokerPopUp.dismiss();
        }
      }
    });

    // remove letter view
    View removeLetter = popupView.findViewById(R.id.joker_popup_remove);
    final TextView txtRemove = (TextView) popupView.findViewById(R.id.joker_popup_remove_txt);
    resizeText(txtRemove, 0.65f * widthPopUp);

    removeLetter.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        if (controller.getCredit() < controller.getCostForRemoveLetter()) {
          Toast.makeText(QuizActivity.this,
                  getString(R.string.Error_not_enough_credit), Toast.LENGTH_LONG).show();
          jokerPopUpBoolean = false;
          jokerPopUp.dismiss();
          initCreditPopUp();
        } else {
          HomeActivity.trackEvent("button", "click remove letters" + " level:" + controller
                  .getLevel());
          bonusRemoveLetter();
          jokerPopUpBoolean = false;
          jokerPopUp.dismiss();
        }
      }

    });

    // The icon is 15% of the popup height, for example 129 px in an 864 px popup.
    int sizeIcon = (int) (heightPopUp * 0.15f);
    ImageView icon = (ImageView) popupView.findViewById(R.id.joker_popup_icon_blue);
    LayoutParams params = icon.getLayoutParams();
    params.width = sizeIcon;
    params.height = sizeIcon;

    MarginLayoutParams margin = (MarginLayoutParams) icon.getLayoutParams();
    margin.rightMargin = (int) (widthPopUp * 0.05f);

    icon.setVisibility(View.VISIBLE);
  }

  private boolean removeLetter(TextView textView, int answerTextViewIndex) {
    // Defaults: the removal is saved by the controller and the letter is animated back into the
    // grid.
    return removeLetter(textView, answerTextViewIndex, true);
  }

  private boolean removeLetter(TextView textView, int answerTextViewIndex, boolean save) {
    return removeLetter(textView, answerTextViewIndex, save, true);
  }

  /**
   * Returns a letter from answer slot answerTextViewIndex to its grid tile. It returns false when
   * the slot has no proposition index or the tile cannot be found; otherwise it clears the slot,
   * tells the controller to remove the letter and returns true. With showProposition the tile
   * animates back from the slot's position.
   */
  private boolean removeLetter(final TextView textView, int answerTextViewIndex,
                               boolean save, boolean showProposition) {
    boolean result = false;
    // retrieve the proposition index
    final Integer index = controller.getPropositionIndexFromAnswerIndex(answerTextViewIndex);
    if (index == null) {
      return result;
    }

    // retrieve the textView proposition
    final TextView propositionTextView = getTextViewPropositionByPosition(index);
    if (propositionTextView == null) {
      return result;
    }

    final View propositionLayout = getPropositionLetterLayoutByIndex(index);

    final TextView answerTextView = getTextViewAnswer(answerTextViewIndex);

    int[] location1 = new int[2];
    answerTextView.getLocationInWindow(location1);
    int[] location2 = new int[2];
    propositionLayout.getLocationInWindow(location2);


    // The letter is read before controller.removeLetter runs below, while the slot still holds it.
    Character content = controller.getUserResult(answerTextViewIndex);
    if (showProposition) {
      // set the text
      propositionTextView.setText(content.toString());
      // enable the click on proposition
      changeClickStateOnProposition(index, true);

      // animate the proposition letter
      int[] answerPosition = new int[2];
      propositionLayout.getLocationInWindow(answerPosition);

      int[] destPosition = new int[2];
      answerTextView.getLocationInWindow(destPosition);

      // The tile is already back in its grid cell, so the animation starts displaced by the
      // slot-to-tile offset and slides to 0: with the slot at x = 300 and the tile at x = 120, it
      // starts 180 px to the right. The half-size terms cancel out.
      TranslateAnimation transAnim = new TranslateAnimation(
              destPosition[0] + answerTextView.getHeight() / 2
                      - ((answerPosition[0] + answerTextView.getHeight() / 2)),
              0,
              destPosition[1] + answerTextView.getWidth() / 2
                      - ((answerPosition[1] + answerTextView.getWidth() / 2)), 0
      );


      transAnim.setAnimationListener(new AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
          propositionLayout.setVisibility(View.VISIBLE);
          changeAlphaView(propositionLayout, 1.0f);
          // The slot stops accepting taps as soon as the return animation starts.
          answerTextView.setClickable(false);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
          changeClickStateOnProposition(index, true);
        }
      });
      transAnim.setDuration(100);


      // The tile grows from the slot-to-tile size ratio to full size: a 79 px slot and a 135 px
      // tile start it at about 0.59.
      int heightSrc = answerTextView.getHeight();
      int heightDest = propositionTextView.getHeight();
      float sizeRatio = ((float) heightSrc) / heightDest;
      ScaleAnimation scaleAnim = new ScaleAnimation(sizeRatio, 1, sizeRatio, 1);
      scaleAnim.setDuration(100);
      AnimationSet animSet = new AnimationSet(true);
      animSet.addAnimation(scaleAnim);
      animSet.addAnimation(transAnim);
      propositionLayout.startAnimation(animSet);
    }

    // change the text of the source
    textView.setText("");
    // disable the click of the source
    textView.setClickable(false);

    // remove the letter on the answer
    controller.removeLetter(answerTextViewIndex, save);

    result = true;
    return result;
  }

  private void changeClickStateOnProposition(int index, boolean state) {
    getPropositionLetterLayoutByIndex(index).setClickable(state);
  }

  private boolean insertLetter(TextView text, int indexText) {
    // The target slot is the answer index the controller reports through getIndexResult.
    return insertLetter(text, indexText, controller.getIndexResult());
  }

  /**
   * Moves proposition letter indexProposition into answer slot indexAnswer. The controller decides
   * first, and a false result changes nothing so the caller can make the tile clickable again.
   * Otherwise the tile flies to the slot, the letter appears in the slot when the flight ends and
   * the tile is hidden.
   */
  private boolean insertLetter(TextView text, final int indexProposition, final int indexAnswer) {
    boolean result;
    // insert the letter
    result = controller.insertLetter(indexProposition, indexAnswer);
    if (!result) {
      return result;
    }

    // set the text on the answer view
    final TextView textViewAnswer = answers[indexAnswer];

    final View parentTextProposition = getPropositionLetterLayoutByIndex(indexProposition);

    // Before Honeycomb the move is applied at once and the win is checked right away.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      parentTextProposition.setClickable(false);
      textViewAnswer.setText(controller.getUserResult(indexAnswer).toString());
      textViewAnswer.setClickable(true);
      changeAlphaView(parentTextProposition, 0);
      checkIfWin();
    } else {
      // count the number of  mouvement letter
      letterInMouvement++;

      // retrieve the position of the two view
      int[] propositionPositionXY = new int[2];
      parentTextProposition.getLocationInWindow(propositionPositionXY);
      int[] answerPositionXY = new int[2];
      textViewAnswer.getLocationInWindow(answerPositionXY);

      // Moves from the tile to the slot over 300 ms while shrinking by the slot-to-tile ratio,
      // about 0.59 for a 79 px slot and a 135 px tile.
      TranslateAnimation translateAnim = new TranslateAnimation(
              0,
              answerPositionXY[0] + textViewAnswer.getHeight() / 2
                      - ((propositionPositionXY[0] + textViewAnswer.getHeight() / 2)),
              0,
              answerPositionXY[1] + textViewAnswer.getWidth() / 2
                      - ((propositionPositionXY[1] + textViewAnswer.getWidth() / 2))
      );

      translateAnim.setAnimationListener(new AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
          textViewAnswer.setClickable(false);
          parentTextProposition.setClickable(false);

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
          // set the result on the result
          textViewAnswer.setText(controller.getUserResult(indexAnswer).toString());
          textViewAnswer.setClickable(true);
          // The tile is hidden by alpha, not removed, so removeLetter can show it again in the
          // same grid cell.
          changeAlphaView(parentTextProposition, 0);
          letterInMouvement--;
          // Only the last letter to land runs the win check, so several rapid taps lead to a
          // single check.
          if (letterInMouvement == 0) {
            checkIfWin();
          }
        }
      });
      translateAnim.setDuration(300);


      int heightSrc = parentTextProposition.getHeight();
      int heightDest = textViewAnswer.getHeight();
      float sizeRatio = ((float) heightDest) / heightSrc;
      ScaleAnimation scaleAnim = new ScaleAnimation(1, sizeRatio, 1, sizeRatio);
      scaleAnim.setDuration(300);
      AnimationSet animSet = new AnimationSet(true);
      animSet.addAnimation(scaleAnim);
      animSet.addAnimation(translateAnim);
      parentTextProposition.startAnimation(animSet);
    }

    // This runs right after the animation starts; a revealed slot is locked and coloured now, and
    // the animation callbacks may change its clickability again.
    if (controller.isRevealedLetter(indexAnswer)) {
      textViewAnswer.setClickable(false);
      textViewAnswer.setTextColor(getResources().getColor(R.color.revelead_letter));
    } else {
      textViewAnswer.setClickable(true);
    }

    return result;
  }

  private void displayCredit() {
    // Guards against calls that arrive before the counter or controller exist, such as early
    // credit-change notifications.
    if (creditTextView != null && controller != null) {
      creditTextView.setText(Integer.toString(controller.getCredit()));
    }
  }

  private void nextLevel() {
    // The controller moves to the next level first; a null name afterwards means the game is over
    // and the end screen replaces the quiz.
    controller.nextLevel();
    displayCredit();
    quizName = controller.getQuizName();

    if (quizName == null) {
      endGame();
    } else {
      int size = quizName.length();
      answers = new TextView[size];
      // All grid cells are hidden so that initProposition's staggered animations reveal them again
      // for the new level.
      hideProposition();
      initAnswer();
      initProposition();
      initLogoImage();
      // Restores the background that createWinPopUp turned black.
      rootLayout.setBackgroundResource(R.drawable.bg);
      title.setText(getString(R.string.Level) + " " + controller.getLevel());
      if (winPopUp != null && winPopUp.isShowing()) {
        winPopUp.dismiss();
      }
      // The nudge timers and the promo offer are restarted for the new level.
      putAnimationOnJoker();
      putAnimationOnNextBonus();
      checkForSpecialBonus();
    }
  }

  private void hideProposition() {
    // Covers both rows and all seven cells in each, including the non-letter cell.
    for (int ind = 0; ind < 2; ind++) {
      TableRow row = (TableRow) propositionLayout.getChildAt(ind);
      for (int i = 0; i < 7; i++) {
        row.getChildAt(i).setVisibility(View.INVISIBLE);
      }
    }
  }

  private void updatePropositionViews() {
    // Only the six letter cells per row are updated; used or removed letters are hidden by alpha 0
    // and made unclickable.
    for (int ind = 0; ind < 2; ind++) {
      TableRow row = (TableRow) propositionLayout.getChildAt(ind);
      for (int i = 0; i < 6; i++) {
        LinearLayout layout = (LinearLayout) row.getChildAt(i);
        int indexProposition = ind * 6 + i;
        if (controller.isRemovedLetter(indexProposition)
                || controller.isPropositionLetterUsed(indexProposition)) {
          changeAlphaView(layout, 0.0f);
          layout.setClickable(false);
        } else {
          changeAlphaView(layout, 1.0f);
          layout.setClickable(true);
        }
      }
    }
  }

  /**
   * Clears only animateHandler, which holds the nudges and scale-ins; staggered reveals on
   * animateLetterHandler keep running.
   */
  private void resetHandler() {
    if (animateHandler != null) {
      animateHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Sizes and fills the 2 × 7 proposition grid and schedules its appear animations. Cells are
   * width/7 minus an eighth used as a margin: 1080 px gives 154, 19 and a 135 px tile with 67 px
   * text. Letters use index ind × 6 + i, while the animation order uses ind × 7 + i, so the
   * seventh cell takes its own turn in the sequence.
   */
  private void initProposition() {
    resetHandler();
    final int width = widthScreen / 7;
    final int leftMargin = width / 8;
    final int widthPixel = width - leftMargin;

    for (int ind = 0; ind < 2; ind++) {
      TableRow row = (TableRow) propositionLayout.getChildAt(ind);
      MarginLayoutParams marginRowLayoutParams = (MarginLayoutParams) row.getLayoutParams();
      for (int i = 0; i < 7; i++) {
        final LinearLayout layout = (LinearLayout) row.getChildAt(i);
        LayoutParams params = layout.getLayoutParams();
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layout.getLayoutParams();
        marginLayoutParams.rightMargin = leftMargin;
        params.width = widthPixel;
        params.height = widthPixel;

        if (i < 6) {
          // text on the proposition
          final TextView text = (TextView) layout.getChildAt(0);
          text.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthPixel / 2);
          text.setGravity(Gravity.CENTER);
          final int indexProposition = ind * 6 + i;
          text.setText(Character
                  .toString(controller.getPropositionLetter(indexProposition)));
          // Click sounds are off because the activity plays its own keyboard sound.
          layout.setSoundEffectsEnabled(false);

          layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              if (!isPopUpShowing()) {
                // The tile is disabled before insertLetter runs so a double tap cannot insert it
                // twice; it is enabled again only if the insertion failed.
                layout.setClickable(false);
                if (insertLetter(text, indexProposition)) {
                  playSound(soundKeyboard);
                } else {
                  layout.setClickable(true);
                }
              }
            }
          });

          // Letters that are already used or removed start hidden and unclickable and get no
          // appear animation.
          if (controller.isRemovedLetter(indexProposition)
                  || controller.isPropositionLetterUsed(indexProposition)) {
            changeAlphaView(layout, 0.0f);
            layout.setClickable(false);
          } else {
            // With the defaults, cell index k appears at 500 + 100 × k ms, so the last cell (k =
            // 13) appears at 1800 ms.
            addAnimationOnAppear(text, layout, ind * 7 + i);
          }
        } else {
          // The seventh cell is revealed without a text view to scale.
          addAnimationOnAppear(null, layout, ind * 7 + i);
        }
      }
      marginRowLayoutParams.leftMargin = leftMargin;
      marginRowLayoutParams.bottomMargin = leftMargin;
    }
  }

  /**
   * Reveals a cell: the parent becomes opaque, visible and clickable, and the child scales in from
   * zero. Before Honeycomb this happens at once and the listener is called immediately; otherwise
   * it runs on animateLetterHandler after index × delay + initialDelay ms. The child is made
   * clickable only when there is no parent to take the taps.
   */
  private void addAnimationOnAppear(final View view, final View parent, final int index,
                                    final int initialDelay, final int delay, final int animateTime,
                                    final OnFinishAnimationListener listener) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      if (parent != null) {
        changeAlphaView(parent, 1.0f);
        parent.setVisibility(View.VISIBLE);
        parent.setClickable(true);
      }
      if (view != null) {
        changeAlphaView(view, 1.0f);
        view.setVisibility(View.VISIBLE);
        if (parent == null) {
          view.setClickable(true);
        }
      }
      if (listener != null) {
        listener.onAnimationFinish();
      }
    } else {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          if (parent != null) {
            changeAlphaView(parent, 1.0f);
            parent.setVisibility(View.VISIBLE);
            parent.setClickable(true);
          }
          if (view != null) {
            changeAlphaView(view, 1.0f);
            view.setVisibility(View.VISIBLE);
            animOnAppear(view, animateTime, listener);
            if (parent == null) {
              view.setClickable(true);
            }
          }
        }
      };
      animateLetterHandler.postDelayed(
              r, index * delay + initialDelay);
    }
  }

  private void addAnimationOnAppear(final View view, final View parent, final int index) {
    // Defaults: a 500 ms initial delay, a 100 ms step and a 150 ms scale-in.
    addAnimationOnAppear(view, parent, index, 500, 100, 150, null);
  }

  /**
   * Sizes the answer slots and binds them to the current name. Slots are width/11 minus a fifth
   * used as a margin: 1080 px gives 98, 19 and a 79 px slot with 52 px text. Children beyond the
   * name length are hidden, and slots restore any letter the controller already holds.
   */
  private void initAnswer() {
    int size = quizName.length();
    answers = new TextView[size];
    final int width = widthScreen / 11;
    final int leftMargin = width / 5;
    final int widthPixel = width - leftMargin;

    for (int i = 0; i < answerLayout.getChildCount(); i++) {
      final LinearLayout layout = (LinearLayout) answerLayout.getChildAt(i);
      if (i < size) {
        layout.setVisibility(View.VISIBLE);
        LayoutParams params = layout.getLayoutParams();
        params.width = widthPixel;
        params.height = widthPixel;

        MarginLayoutParams marginParams = (MarginLayoutParams) layout.getLayoutParams();
        marginParams.rightMargin = leftMargin;

        final TextView textView = (TextView) layout.getChildAt(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthPixel * 2 / 3);
        textView.setGravity(Gravity.CENTER);
        answers[i] = textView;
        final int textViewIndex = i;
        textView.setClickable(false);
        // A null or −1 index means the slot is empty; otherwise the letter placed earlier is shown
        // again.
        Integer indexProposition = controller.getPropositionIndexFromAnswerIndex(i);
        if (indexProposition != null && indexProposition != -1) {
          textView.setText(Character.toString(
                  controller.getPropositionLetter(indexProposition)));
        } else {
          textView.setText("");
          textView.setClickable(false);
        }
        textView.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View view) {
            if (!isPopUpShowing()) {
              // The slot is disabled before removeLetter so a double tap cannot remove twice; it
              // is enabled again only on failure.
              textView.setClickable(false);
              if (removeLetter(textView, textViewIndex)) {
                playSound(soundRack);
              } else {
                textView.setClickable(true);
              }
            }
          }
        });
        textView.setSoundEffectsEnabled(false);
        layout.setSoundEffectsEnabled(false);
        // The outer cell forwards taps to its text view only while that view is clickable, which
        // enlarges the touch target without bypassing the lock.
        layout.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (textView.isClickable()) {
              textView.performClick();
            }
          }
        });

        // Revealed letters keep their own colour and stay locked against removal.
        if (controller.isRevealedLetter(i)) {
          textView.setTextColor(getResources().getColor(R.color.revelead_letter));
          textView.setClickable(false);
        } else {
          textView.setTextColor(getResources().getColor(android.R.color.white));
          textView.setClickable(true);
        }
      } else {
        layout.setVisibility(View.GONE);
      }
    }
  }

  private TextView getTextViewPropositionByPosition(Integer index) {
    // retrieve the textView proposition
    TextView propositionTextView;
    // Indices 0 to 5 are in row 0 and 6 to 11 in row 1, at column index − 6.
    if (index < 6) {
      TableRow row = (TableRow) propositionLayout.getChildAt(0);
      LinearLayout layout = (LinearLayout) row.getChildAt(index);

      propositionTextView = (TextView) layout.getChildAt(0);
    } else {
      TableRow row = (TableRow) propositionLayout.getChildAt(1);
      LinearLayout layout = (LinearLayout) row.getChildAt(index - 6);

      propositionTextView = (TextView) layout.getChildAt(0);
    }
    return propositionTextView;
  }

  private void initLogoImage() {
    Drawable drawable = controller.getLogoDrawable();
    // A null drawable leaves the current image in place.
    if (drawable != null) {
      logoImage.setImageDrawable(drawable);
      resizeLogo();
    }
  }

  private void setLogoCompleteImage() {
    // Shows the finished logo for the win popup; a null drawable keeps the current image.
    Drawable drawable = controller.getLogoCompleteDrawable();
    if (drawable != null) {
      logoImage.setImageDrawable(drawable);
      resizeLogo();
    }
  }

  private void resizeLogo() {
    LinearLayout logoRootLayout = (LinearLayout) findViewById(R.id.quiz_logo_layout);
    RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) logoRootLayout.getLayoutParams();
    // The logo area is half the screen width high and the image 80% of that: on a 1080 px screen
    // the area is 540 px and the image 432 px.
    params.height = widthScreen / 2;

    LinearLayout.LayoutParams paramsImage =
            (LinearLayout.LayoutParams) logoImage.getLayoutParams();
    paramsImage.height = (int) (params.height * 0.8);
  }

  /**
   * Shows a Facebook web dialog for the given action. On completion, success and cancellation are
   * handled alike: the controller judges the returned values for an invite or a share, and a
   * positive verdict refreshes the credit, plays the coin sound and disables the Facebook row if
   * the bonus popup is still open. An invite the controller rejects shows a toast asking for more
   * friends.
   */
  @Override
  public void displayFacebookDialog(String actionType, Bundle actionData) {
    WebDialog dialog = (new WebDialog.Builder(this, Session.getActiveSession(), actionType, actionData))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

              @Override
              public void onComplete(Bundle values,
                                     FacebookException error) {
                if ((error == null) || (error instanceof FacebookOperationCanceledException)) {
                  if (controller.getTypeBonus() == QuizController.INVIT_FACEBOOK_BONUS) {
                    if (controller.analyseInvitedFriends(values)) {
                      displayCredit();
                      playSound(soundCredit);
                      // try to disable the facebook button
                      if (bonusPopUp != null && facebookView != null && bonusPopUp
                              .isShowing()) {
                        facebookView.setEnabled(false);
                        changeAlphaView(facebookView, 0.3f);

                      }

                    } else {
                      Toast.makeText(
                              QuizActivity.this.getApplicationContext(),
                              QuizActivity.this
                                      .getString(R.string.You_need_to_invite_3_friends_at_least),
                              Toast.LENGTH_SHORT).show();

                    }
                  } else {
                    if (controller.analyseShareStatus(values)) {
                      displayCredit();
                      playSound(soundCredit);
                      // try to disable the facebook button
                      if (bonusPopUp != null && facebookView != null && bonusPopUp
                              .isShowing()) {
                        facebookView.setEnabled(false);
                        changeAlphaView(facebookView, 0.3f);

                      }
                    }
                  }
                }
              }
            })
            .build();
    Window dialog_window = dialog.getWindow();
    // FORCE_NOT_FULLSCREEN keeps the status bar visible above the web dialog.
    dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    dialog.show();
  }


  @Override
  protected void onResume() {
    super.onResume();
    if (controller != null) {
      // The controller is resumed before the counter and the download offer are refreshed below.
      controller.onResume(this);
    }
    UserUsageService.gameLaunched(PreferenceManager.getDefaultSharedPreferences(this));


    AdColony.resume(this);

    // onPause may have released the pool, so it is rebuilt before autoResume restarts paused
    // streams.
    createSoundPool(null);
    soundPool.autoResume();

    // This can change the download-app offer, which the bonus popup reads again at click time.
    controller.checkDownloadApp();

    displayCredit();

    // The flag is cleared only once the rate row has actually been greyed out in an open bonus
    // popup.
    if (rateApplication) {
      if (bonusPopUp != null && bonusPopUp.isShowing()) {
        rateApplication = false;
        View rate = bonusPopUp.getContentView().findViewById(
                R.id.social_bonus_popup_rate);
        changeAlphaView(rate, 0.3f);

      }
    }
  }

  /**
   * Buys the "nextlevel" product under request code 5683, after the same billing-support check and
   * consumption of old purchases as the credit popup. The level itself only advances in
   * onActivityResult.
   */
  private void nextLevelBonus() {
    try {
      if (mService == null || mService.isBillingSupported(3, getPackageName(),
              "inapp") != 0) {
        Toast.makeText(this, R.string.InappNotSupported, Toast.LENGTH_LONG).show();
        return;
      }
    } catch (RemoteException e) {
      return;
    }

    ConsumeOldPurchaseTask task = new ConsumeOldPurchaseTask(this, mService);
    task.execute();

    String key = controller.generateKey();

    Bundle buyIntentBundle;
    try {
      buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
              "nextlevel", "inapp", key);
      if (buyIntentBundle != null) {
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if (pendingIntent != null) {
          startIntentSenderForResult(pendingIntent.getIntentSender(),
                  5683, new Intent(), Integer.valueOf(0),
                  Integer.valueOf(0), Integer.valueOf(0));
          onMarketPopUp = true;
        }
      }
    } catch (RemoteException | SendIntentException e) {
    }
  }

  private void validatePurchaseItem(String purchaseToken) {
    // Passes the purchase token to ConsumePurchaseTask, which runs against the billing service.
    ConsumePurchaseTask task = new ConsumePurchaseTask(this, mService);
    task.execute(purchaseToken);
  }

  @Override
  public void onBackPressed() {
    // check because if there are mouvement in proposition or answer, they prevail
    // on the back pressed
    if (letterInMouvement == 0) {
      // An open credit popup, or a raised credit flag, is closed first.
      if ((creditPopUp != null && creditPopUp.isShowing()) || creditPopUpBoolean) {
        onExitCreditPopUp();
      } else {
        // The first press flips to the quit screen, forward from the quiz or back from the end
        // screen, and loads the ad in it; a second press flips back the same way.
        if (!quit) {
          quit = true;
          if (!end) {
            viewFlipper.showNext();
          } else {
            viewFlipper.showPrevious();
          }
          RelativeLayout quitLayout = (RelativeLayout) findViewById(R.id.quiz_quit_layout);
          View quitView = quitLayout.findViewById(R.id.quit_layout_yes_button);
          moPubView = (MoPubView) quitLayout.findViewById(R.id.quit_layout_adview);
          moPubView.setAdUnitId(getString(R.string.app_mopub_id));
          moPubView.loadAd();

          quitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              HomeActivity.trackEvent("button", "Quit");
              // Closes this screen, then opens the home screen.
              QuizActivity.super.onBackPressed();
              Intent myIntent = new Intent(QuizActivity.this, HomeActivity.class);
              startActivity(myIntent);
              finish();
            }
          });

          View cancel = quitLayout.findViewById(R.id.quit_layout_no_button);
          cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              HomeActivity.trackEvent("button", "Cancel quit");
              quit = false;
              if (!end) {
                viewFlipper.showPrevious();
              } else {
                viewFlipper.showNext();
              }
            }
          });
        } else {
          HomeActivity.trackEvent("button", "Cancel quit");
          quit = false;
          if (!end) {
            viewFlipper.showPrevious();
          } else {
            viewFlipper.showNext();
          }
        }
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // controller is always set by onCreate before this runs, including on the end screen.
    HomeActivity.trackScreen("Quiz : level " + controller.getLevel());
    Session session = Session.getActiveSession();
    if (session != null) {
      // Paired with the removal in onStop, so the callback is only attached while the screen is
      // visible.
      session.addCallback(facebookGeneralCallback);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (promoHandler != null) {
      promoHandler.removeCallbacksAndMessages(null);
    }
    // Clears the nudge timers; onRestart posts them again.
    resetHandler();

    Session session = Session.getActiveSession();
    if (session != null) {
      session.removeCallback(facebookGeneralCallback);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    Session session = Session.getActiveSession();
    // Stores the session in the bundle, which initFacebookSession can restore from later.
    Session.saveSession(session, outState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The next-level purchase consumes the token, then checks the developer payload against the
    // generated key; a valid purchase advances through the controller and shows the win popup,
    // whose Next button loads the new level.
    if (requestCode == 5683) {
      onMarketPopUp = false;
      if (resultCode == Activity.RESULT_OK) {
        try {
          HomeActivity.trackEvent("inapp", "buy next level");
          String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
          JSONObject jo = new JSONObject(purchaseData);
          validatePurchaseItem(jo.getString("purchaseToken"));

          String developerPayload = jo.getString("developerPayload");
          if (!controller.isValidKey(developerPayload)) {
            Toast.makeText(this, R.string.InvalidPurchase, Toast.LENGTH_LONG).show();
            return;
          }

          controller.nextLevelBonus();
          createWinPopUp();
        } catch (JSONException e) {
        }
      }
    } else if (requestCode == 5682) {
      // The credit purchase checks the payload first, then consumes the token and credits by
      // product id. This branch also handles the promo offer, which uses the same request code.
      onMarketPopUp = false;
      if (resultCode == Activity.RESULT_OK) {
        try {
          String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
          JSONObject jo = new JSONObject(purchaseData);
          String developerPayload = jo.getString("developerPayload");
          if (!controller.isValidKey(developerPayload)) {
            Toast.makeText(this, R.string.InvalidPurchase, Toast.LENGTH_LONG).show();
            return;
          }
          validatePurchaseItem(jo.getString("purchaseToken"));
          String name = jo.getString("productId");
          controller.boughtCredit(name);
          HomeActivity.trackEvent("inapp", "buy: " + name);
          playSound(soundCredit);
          displayCredit();
        } catch (JSONException e) {
        }
      }
    }

    // Every result is also passed to the Facebook session so its login flow can complete.
    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The controller is shut down and its database closed alongside the other resources released
    // here.
    controller.onDestroy();

    if (mServiceConn != null) {
      unbindService(mServiceConn);
    }
    controller.closeDatabase();

    if (soundPool != null) {
      soundPool.release();
    }

    Session session = Session.getActiveSession();
    if (session != null) {
      // The cached token is cleared, so the next initFacebookSession finds no loaded token and
      // does not reopen the session on its own.
      session.closeAndClearTokenInformation();
    }

    if (moPubView != null) {
      moPubView.destroy();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    AdColony.pause();

    // The pool is released on pause unless a store screen is in front; playSound and onResume
    // rebuild it when needed.
    if (!onMarketPopUp) {
      if (soundPool != null) {
        soundPool.autoPause();
        soundPool.release();
        soundPool = null;
      }
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // animateHandler is null when the activity started on the end screen, and at the end no nudges
    // are restarted.
    if (animateHandler != null) {
      if (!end) {
        putAnimationOnJoker();
        putAnimationOnNextBonus();
      }
    }
  }

  /**
   * Bounces the joker button: up by its own height over 300 ms, back over 200 ms, up a third over
   * 150 ms and back over 100 ms, 750 ms in total. A 90 px button rises 90 px, then 30 px.
   */
  private void animateJokerButton() {
    final int height = jokerButton.getHeight();
    final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
    animation.setAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        TranslateAnimation animationReturn =
                new TranslateAnimation(0, 0, -height, 0);
        animationReturn.setAnimationListener(new AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            TranslateAnimation animationNext =
                    new TranslateAnimation(0, 0, 0, -height / 3);
            animationNext.setDuration(150);
            animationNext.setAnimationListener(new AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {

              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }

              @Override
              public void onAnimationEnd(Animation animation) {
                TranslateAnimation animationLast =
                        new TranslateAnimation(0, 0, -height / 3, 0);
                animationLast.setDuration(100);
                jokerButton.startAnimation(animationLast);
              }
            });
            jokerButton.startAnimation(animationNext);
          }
        });
        animationReturn.setDuration(200);
        jokerButton.startAnimation(animationReturn);
      }
    });
    jokerButton.setAnimation(animation);
    animation.setDuration(300);
    jokerButton.startAnimation(animation);
  }

  private ScaleAnimation createAnimOnAppear(final View view, final int time,
                                            final OnFinishAnimationListener listener) {
    // Scales from 0 to 1 around the view's centre, using its current width and height as pixel
    // pivot coordinates.
    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, view.getWidth() / 2, view.getHeight()
            / 2);
    scale.setDuration(time);
    scale.setAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (listener != null) {
          listener.onAnimationFinish();
        }
      }
    });
    return scale;
  }

  private void animOnAppear(final View view, final int time,
                            final OnFinishAnimationListener listener) {
    // The start is posted on animateHandler so that a resetHandler call made before it runs can
    // still cancel it.
    final ScaleAnimation scale = createAnimOnAppear(view, time, listener);
    Runnable animateLetterTask = new Runnable() {

      @Override
      public void run() {
        view.startAnimation(scale);
        animateHandler.removeCallbacks(this);
      }
    };
    animateHandler.post(animateLetterTask);
  }

  /**
   * Builds the joker nudge once and reposts it every 7 seconds. If the controller reports a recent
   * action, that round only consumes the action instead of animating. Calling it again removes the
   * pending copy before reposting, so only one copy is ever queued.
   */
  private void putAnimationOnJoker() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (animateJokerTask == null) {
        animateJokerTask = new Runnable() {
          @Override
          public void run() {
            if (!controller.getAction()) {
              animateJokerButton();
            } else {
              controller.consumeAction();
            }
            animateHandler
                    .postDelayed(animateJokerTask, 7000L);
          }
        };

        animateHandler
                .postDelayed(animateJokerTask, 7000L);
      } else {
        animateHandler.removeCallbacks(animateJokerTask);
        animateHandler
                .postDelayed(animateJokerTask, 7000L);
      }
    }
  }

  /**
   * Same scheme as the joker nudge, with a 15-second period, for the next-level button; both
   * nudges share the controller's action flag.
   */
  private void putAnimationOnNextBonus() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (animateNextBonusTask == null) {
        animateNextBonusTask = new Runnable() {
          @Override
          public void run() {
            if (!controller.getAction()) {
              animateNextBonus();
            } else {
              controller.consumeAction();
            }
            animateHandler.postDelayed(animateNextBonusTask,
                    15000L);
          }
        };

        animateHandler.postDelayed(animateNextBonusTask,
                15000L);
      } else {
        animateHandler.removeCallbacks(animateNextBonusTask);
        animateHandler.postDelayed(animateNextBonusTask,
                15000L);
      }
    }
  }

  /**
   * Fades the next-level text and arrow out over 500 ms and back in over 500 ms. fillAfter holds
   * each end state, and changeAlphaView sets the final alpha to 1 once the fade-in ends.
   */
  private void animateNextBonus() {
    final View text = nextLevelView.findViewById(R.id.quiz_bar_next_txt);
    final View arrow = nextLevelView.findViewById(R.id.quiz_bar_next_arrow);

    AlphaAnimation animText = new AlphaAnimation(1.0f, 0.0f);
    final Animation.AnimationListener textListener = new AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        AlphaAnimation animText = new AlphaAnimation(0.0f, 1.0f);
        animText.setDuration(500);
        animText.setAnimationListener(new AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            changeAlphaView(text, 1.0f);
          }
        });
        animText.setFillAfter(true);
        text.startAnimation(animText);
      }
    };
    animText.setAnimationListener(textListener);
    animText.setDuration(500);
    animText.setFillAfter(true);

    AlphaAnimation animArrow = new AlphaAnimation(1.0f, 0.0f);
    final Animation.AnimationListener arrowListener = new AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        AlphaAnimation animText = new AlphaAnimation(0.0f, 1.0f);
        animText.setDuration(500);
        animText.setAnimationListener(new AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            changeAlphaView(arrow, 1.0f);
          }
        });
        animText.setFillAfter(true);
        arrow.startAnimation(animText);
      }
    };
    animArrow.setAnimationListener(arrowListener);
    animArrow.setDuration(500);
    animArrow.setFillAfter(true);

    arrow.startAnimation(animArrow);
    text.startAnimation(animText);
  }

  private boolean isPopUpShowing() {
    // The credit popup counts only through its window state, while the bonus and joker popups also
    // count through their flags; the win lock counts as a popup as well.
    return ((creditPopUp != null && creditPopUp.isShowing()) ||
            (jokerPopUp != null && jokerPopUp.isShowing()) || bonusPopUpBoolean ||
            jokerPopUpBoolean || lockWinAnimation);
  }

  private void playSound(final int id) {
    // retrieve the volume
    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    // The current volume is read and written back unchanged.
    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    // A pool released by onPause is rebuilt here; the listener plays the sound once loading
    // completes and then detaches itself so later loads stay silent.
    if (soundPool == null) {
      // reload the sound
      createSoundPool(new OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
          soundPool.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
          soundPool.setOnLoadCompleteListener(null);
        }
      });
    } else {
      soundPool.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
    }
  }

  @Override
  public void onCreditChange() {
    // Called from outside when the credit changes, and only refreshes the counter.
    displayCredit();
  }

  /**
   * When the controller has a credit promo available, it schedules a one-shot offer 40 seconds
   * later and cancels any offer still pending. The runnable captures the level at scheduling time
   * and fires only if that level is unchanged, the promo is still available and the win popup is
   * not showing; it then shows the offer and marks the promo as used.
   */
  private void checkForSpecialBonus() {
    if (controller.specialCreditPromoAvailable()) {
      // put the promo Handler on the bonus
      Runnable run = new Runnable() {
        int currentLevel = controller.getLevel();

        @Override
        public void run() {
          if (controller.getLevel() == currentLevel && controller.specialCreditPromoAvailable()) {
            if (winPopUp == null || !winPopUp.isShowing()) {
              HomeActivity.trackEvent("inapp", "display credit offer");
              createBonusCreditAlert();
              // set that the user saw the offer
              controller.useCreditPromo();
            }
          }
        }
      };
      if (promoHandler == null) {
        promoHandler = new Handler();
      } else {
        promoHandler.removeCallbacksAndMessages(null);
      }
      promoHandler.postDelayed(run, 40000);
    }
  }

  private void createRateCreditAlert() {
    // A one-element array lets the checkbox listener write a value the button listener can read.
    final boolean[] doNotRate = {false};

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuizActivity.this);
    // Setting Dialog Title
    alertDialog.setTitle(R.string.Promo_rate_app_title);

    alertDialog.setCancelable(false);
    // on pressing cancel button
    alertDialog.setNegativeButton(R.string.Later, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // "Later" records a refusal only when the box was ticked; otherwise the dialog may come
        // back when isTimeForRateDialog allows it.
        if (doNotRate[0]) {
          controller.doNotRateApplication();
        }
        dialog.dismiss();
      }
    });

    alertDialog.setPositiveButton(R.string.Rate, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
              /* Open Play store */
        controller.rateApplication();
        String appPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id="
                        + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // remember the rating to grey out the button on resume
        rateApplication = true;
        try {
          startActivity(intent);
        } catch (Exception e) {
          // We do nothing, it's just trap to ensure that the
          // player don't have the playstore application
        }

        // refresh the credit
        displayCredit();

        dialog.dismiss();
      }
    });

    // create the view
    View view = View.inflate(this, R.layout.quiz_dialog_rate, null);
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.quiz_dialog_rate_box);
    checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        doNotRate[0] = isChecked;
      }
    });
    alertDialog.setView(view);

    // Showing Alert Message
    alertDialog.create().show();
  }

  /**
   * Shows the credit promo dialog after the same billing-support check and consumption of old
   * purchases as the other purchase paths. Accepting buys "creditspromo" under request code 5682,
   * so the credit branch of onActivityResult validates and credits it by its product id.
   */
  private void createBonusCreditAlert() {
    try {
      if (mService == null || mService.isBillingSupported(3, getPackageName(),
              "inapp") != 0) {
        Toast.makeText(this, R.string.InappNotSupported, Toast.LENGTH_LONG).show();
        return;
      }
    } catch (RemoteException e) {
      return;
    }

    ConsumeOldPurchaseTask task = new ConsumeOldPurchaseTask(this, mService);
    task.execute();

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuizActivity.this);
    // Setting Dialog Title
    alertDialog.setTitle(R.string.Promo_credit_title);

    alertDialog.setCancelable(false);
    // on pressing cancel button
    alertDialog.setNegativeButton(R.string.Promo_credit_no_message,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                HomeActivity.trackEvent("inapp", "decline credit offer");
                dialog.dismiss();
              }
            });

    alertDialog.setPositiveButton(R.string.Promo_credit_yes_message,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                HomeActivity.trackEvent("inapp", "accept credit offer");
                String key = controller.generateKey();
                try {
                  String keyCoins = "creditspromo";
                  Bundle buyIntentBundle = mService.getBuyIntent(3,
                          getPackageName(), keyCoins, "inapp", key);
                  PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                  IntentSender intentPendingSender = pendingIntent.getIntentSender();
                  startIntentSenderForResult(intentPendingSender,
                          5682, new Intent(), Integer.valueOf(0),
                          Integer.valueOf(0), Integer.valueOf(0));
                  onMarketPopUp = true;
                } catch (RemoteException | SendIntentException e) {
                }
                dialog.dismiss();
              }
            });

    // Showing Alert Message
    alertDialog.setMessage(R.string.Promo_credit_content);
    alertDialog.create().show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;

    // The quit entry finishes every activity registered with ActivitiesManager.
    switch (item.getItemId()) {
      case R.id.menu__quit:
        ActivitiesManager.finishActivities();
        result = true;
        break;
    }
    return result;
  }




  public static void trackSocial(String event, String label) {
  }

  /**
   * Shrinks the text 1 px at a time until its measured width fits sizeMax; the paint is copied
   * again after each change so the measurement uses the new size. For example, a 700 px caption in
   * an 864 px popup shrinks until it fits 518 px, while empty text measures 0 and is left
   * unchanged.
   */
  private void resizeText(TextView textView, float sizeMax) {
    String text = textView.getText().toString();
    Paint paintText = new Paint();
    paintText.set(textView.getPaint());
    float measureTextReveal = paintText.measureText(text);
    while (measureTextReveal > sizeMax) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);
      paintText.set(textView.getPaint());
      measureTextReveal = paintText.measureText(text);
    }
  }

  @Override
  public void onCreditChangeWithIncentiveDownload() {
    displayCredit();
    // The download row is hidden only while the bonus popup is open and the row exists.
    if (bonusPopUp != null && bonusPopUp.isShowing() && downloadAppView != null) {
      downloadAppView.setVisibility(View.INVISIBLE);
      downloadAppView.setClickable(false);
    }
  }
}
