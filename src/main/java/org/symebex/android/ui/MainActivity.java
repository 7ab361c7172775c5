/*
 * Hosts the main screen, where three bottom tab layouts switch between fragments sharing one
 * container. Each fragment is created on its first selection and is afterwards hidden or shown
 * rather than replaced. onCreate wires the tabs, binds VpnStateService, registers a dialog
 * broadcast receiver and a balance_info preference listener, sets up in-app billing and starts the
 * PayPal service; onDestroy unregisters the receiver and listener and unbinds the service.
 * onActivityResult sends billing results to IabManager and hands confirmed PayPal payments to a
 * background PaymentConfirmRunnable. onResume applies any pending profile refresh, updates the
 * daily check-in badge, restarts the billing inventory timer and starts an account check thread.
 */
package org.symebex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONException;
import org.symebex.android.R;
import org.symebex.android.billing.IabManager;
import org.symebex.android.logic.Config;
import org.symebex.android.logic.SignInNotifier;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.logic.VpnStateService;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.Pair;
import org.symebex.android.api.ServerApi;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.ui.profile.AccountInfoFragment;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.BadgeView;
import org.symebex.android.utils.DataUtils;
import org.symebex.android.utils.Logger;
import org.symebex.android.utils.PayPalConfigHolder;

public class MainActivity extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    VpnStateService vpnService;
    FragmentManager fragmentManager;
    /**
     * Built with this activity while the activity object is constructed, before onCreate runs.
     */
    ServerApi serverApi = new ServerApi(this);
    /**
     * Null until onCreate sets it up; onActivityResult and onResume dereference it, so both depend
     * on onCreate having run first.
     */
    public IabManager iabManager = null;
    /**
     * bindService and unbindService must receive the same connection object, so one final instance
     * is kept for both.
     */
    private final ServiceConnection serviceConnection = new MainServiceConnection(this);
    /**
     * Each of these four stays null until its tab is first shown; hideFragments and selectTab
     * treat null as not yet added to the container.
     */
    private VpnFragment homeFragment;
    private ProductListFragment storeFragment;
    private AccountFragment profileFragment;
    private AccountInfoFragment accountFragment;
    private RelativeLayout homeLayout, storeLayout, profileLayout;
    private ImageView homeImage, storeImage, profileImage;
    private TextView homeText, storeText, profileText;
    /**
     * Static, so it can be set before this activity resumes; onResume acts on it once and then
     * clears it.
     */
    public static boolean pendingProfileRefresh = false;
    /**
     * Registered in onCreate for IMCLIENT_BROADCAST_ACTION_SHOW_DIALOG and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver dialogReceiver = new DialogReceiver(this);
    Handler uiHandler = new MainMessageHandler(this);
    /**
     * Kept so that onDestroy unregisters the same listener; it stays null if onCreate stopped
     * before registering, which onDestroy checks for.
     */
    SharedPreferences balancePrefs;
    BadgeView profileBadge;

    /**
     * Replacements run in this order, and each replaces every occurrence. Text inserted by an
     * earlier step is scanned by the later ones. Every UserInfo field used here and
     * Config.deviceId must be non-null, because String.replace throws NullPointerException on a
     * null replacement. Example: "id=((id))((and))cn=((cn))" with id "42" and locale.first "US"
     * gives "id=42&cn=US".
     */
    public static String replaceTemplateTags(String template, Pair locale) {
        String r = template.replace("((and))", "&").replace("((cn))", locale.first).replace("((lc))", locale.second);
        r = r.replace("((id))", UserInfo.id).replace("((email))", UserInfo.email).replace("((username))", UserInfo.username);
        r = r.replace("((vpnaccount))", UserInfo.vpnAccount).replace("((uniquedeviceid))", Config.deviceId);
        return r;
    }

    /**
     * Only adds hide operations to the caller's transaction; the caller commits. Tabs never opened
     * are skipped by the null checks.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (storeFragment != null) {
            fragmentTransaction.hide(storeFragment);
        }
        if (profileFragment != null) {
            fragmentTransaction.hide(profileFragment);
        }
        if (accountFragment != null) {
            fragmentTransaction.hide(accountFragment);
        }
    }

    /**
     * Sets all three icons and labels to the unselected look before the caller highlights one. The
     * account view has no icon of its own and reuses the profile one.
     */
    private void resetTabIcons() {
        ColorStateList textColor = getResources().getColorStateList(R.color.text_color);
        homeImage.setImageResource(R.drawable.home);
        homeText.setTextColor(textColor);
        storeImage.setImageResource(R.drawable.storetab);
        storeText.setTextColor(textColor);
        profileImage.setImageResource(R.drawable.profile);
        profileText.setTextColor(textColor);
    }

    /**
     * Always adds a fresh AccountFragment, even if one exists. The old one has already been hidden
     * in this transaction by hideFragments, so it stays hidden in the container once the field
     * points at the new one.
     */
    public final void showProfileTab() {
        ColorStateList blue = getBaseContext().getResources().getColorStateList(R.color.blue);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        resetTabIcons();
        hideFragments(fragmentTransaction);
        profileImage.setImageResource(R.drawable.profilesel);
        profileText.setTextColor(blue);
        profileFragment = new AccountFragment();
        fragmentTransaction.add(R.id.realtabcontent, profileFragment);
        fragmentTransaction.commit();
    }

    /**
     * num 0 to 3 selects home, store, profile or account. Any other value resets the tab icons and
     * commits nothing. A fragment's first display is added in the transaction that hides the others.
     */
    public final void selectTab(int num) {
        ColorStateList blue = getBaseContext().getResources().getColorStateList(R.color.blue);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        resetTabIcons();
        hideFragments(fragmentTransaction);
        switch (num) {
            case 0:
                if (homeFragment == null) {
                    homeImage.setImageResource(R.drawable.homesel);
                    homeText.setTextColor(blue);
                    homeFragment = new VpnFragment();
                    fragmentTransaction.add(R.id.realtabcontent, homeFragment);
                    fragmentTransaction.commit();
                } else {
                    homeImage.setImageResource(R.drawable.homesel);
                    homeText.setTextColor(blue);
                    // Only the reshow path rewrites the balance text, so homeFragment.dataBalance
                    // must already be created whenever the fragment exists.
                    String dataBalance = DataUtils.formatTraffic(Double.valueOf(AppPrefs.loadBalance()));
                    homeFragment.dataBalance.setText(dataBalance + "  >");
                    fragmentTransaction.show(homeFragment);
                    fragmentTransaction.commit();
                }
                break;
            case 1:
                if (storeFragment == null) {
                    storeImage.setImageResource(R.drawable.storetabsel);
                    storeText.setTextColor(blue);
                    storeFragment = new ProductListFragment();
                    fragmentTransaction.add(R.id.realtabcontent, storeFragment);
                    fragmentTransaction.commit();
                } else {
                    storeImage.setImageResource(R.drawable.storetabsel);
                    storeText.setTextColor(blue);
                    fragmentTransaction.show(storeFragment);
                    fragmentTransaction.commit();
                }
                break;
            case 2:
                if (profileFragment == null) {
                    profileImage.setImageResource(R.drawable.profilesel);
                    profileText.setTextColor(blue);
                    profileFragment = new AccountFragment();
                    fragmentTransaction.add(R.id.realtabcontent, profileFragment);
                    fragmentTransaction.commit();
                } else {
                    profileImage.setImageResource(R.drawable.profilesel);
                    profileText.setTextColor(blue);
                    fragmentTransaction.show(profileFragment);
                    fragmentTransaction.commit();
                }
                break;
            // The bottom bar has no button for this case; onClick passes only 0 to 2, so this view
            // opens only through a direct selectTab(3) call.
            case 3:
                if (accountFragment == null) {
                    profileImage.setImageResource(R.drawable.profilesel);
                    profileText.setTextColor(blue);
                    accountFragment = new AccountInfoFragment();
                    fragmentTransaction.add(R.id.realtabcontent, accountFragment);
                    fragmentTransaction.commit();
                } else {
                    profileImage.setImageResource(R.drawable.profilesel);
                    profileText.setTextColor(blue);
                    fragmentTransaction.show(accountFragment);
                    fragmentTransaction.commit();
                }
        }
    }

    public final void showAlert(String str) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage(str);
        builder.setConfirmButton(R.string.ok, null);
        Logger.debug("MainActivity", "Showing alert dialog: " + str);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("MainActivity", "onActivityResult(" + requestCode + "," + resultCode + ")");
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 99880011 goes to IabManager, and codes 100 and 65636 are both treated as
        // PaymentActivity results. Any other code gets nothing beyond the super call.
        if (requestCode == 99880011) {
            iabManager.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100 || requestCode == 65636) {
            // data is read only on success.
            if (resultCode == RESULT_OK) {
                // A successful result without the confirmation extra is dropped without a message.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        // If toString(4) on the next line throws JSONException, the catch below is
                        // reached before PaymentConfirmRunnable is started, so the payment is only
                        // logged.
                        String paymentId = confirm.getProofOfPayment().getPaymentId();
                        Logger.info("MainActivity", "Payment:" + confirm.getPayment().toJSONObject().toString(4));
                        Logger.info("MainActivity", confirm.getEnvironment());
                        // The confirmation runs on a plain thread off the main thread, so any UI
                        // work it does must be posted back.
                        new Thread(new PaymentConfirmRunnable(MainActivity.this, confirm, paymentId)).start();
                    } catch (JSONException e) {
                        Logger.info("MainActivity", "一个极不可能发生故障: ", e);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Logger.info("MainActivity", "The user canceled.");
                // The application instance serves as the toast's context; result codes other than
                // the three tested here show no toast.
                Toast.makeText(SymeBexApplication.instance, R.string.usercancel, Toast.LENGTH_SHORT).show();
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Logger.info("MainActivity", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                Toast.makeText(SymeBexApplication.instance, R.string.paymentinvalid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three bar layouts get this listener in onCreate; any other view id does
        // nothing.
        switch (view.getId()) {
            case R.id.home_layout:
                selectTab(0);
                break;
            case R.id.store_layout:
                selectTab(1);
                break;
            case R.id.profile_layout:
                selectTab(2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView. selectTab(0) further down needs fragmentManager
        // and all six tab images and labels assigned first.
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();

        homeImage = (ImageView) findViewById(R.id.home_image);
        storeImage = (ImageView) findViewById(R.id.store_image);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        String lastCheckIn = UserInfo.lastSignupCheck;
        // profileBadge is created here when the last check-in is older than a day, else by onResume
        // once a day has passed.
        if (DataUtils.isOlderThanOneDay(lastCheckIn)) {
            profileBadge = new BadgeView(MainActivity.this, profileImage);
            profileBadge.setText("1");
            profileBadge.resetPosition();
            profileBadge.show();
            // A check-in that never happened also raises the sign-in notification.
            if ("".equals(lastCheckIn)) {
                //fire up sign in notification
                SignInNotifier notifier = new SignInNotifier(this);
                notifier.showSignInNotification();
            }
        }
        homeText = (TextView) findViewById(R.id.home_text);
        storeText = (TextView) findViewById(R.id.store_text);
        profileText = (TextView) findViewById(R.id.profile_text);
        homeLayout = (RelativeLayout) findViewById(R.id.home_layout);
        storeLayout = (RelativeLayout) findViewById(R.id.store_layout);
        profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        homeLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        // Placed after every tab view lookup, because selectTab resets all icons and labels and
        // would hit a null view otherwise.
        selectTab(0);
        // onDestroy unbinds, whether or not the service has connected by then.
        bindService(new Intent(this, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting on the serial default executor.
        new ProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //start listening to vpn alert messages
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMCLIENT_BROADCAST_ACTION_SHOW_DIALOG");
        registerReceiver(dialogReceiver, filter);

        //setup in-app billing
        iabManager = IabManager.create(this);
        // onResume, which follows onCreate, calls startInventoryTimer on this same instance, so
        // setUp is called here first.
        iabManager.setUp();
        // listen to balance info changes
        balancePrefs = SymeBexApplication.instance.getSharedPreferences("balance_info", Context.MODE_PRIVATE);
        // SharedPreferences holds listeners weakly, so the activity itself is registered rather
        // than a throwaway object that could be collected.
        balancePrefs.registerOnSharedPreferenceChangeListener(this);

        /* Start the PayPal Service */
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, PayPalConfigHolder.configuration);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreate having completed its registration.
        unregisterReceiver(dialogReceiver);
        if (balancePrefs != null) {
            balancePrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound;
            // the catch logs it so that super.onDestroy still runs.
            unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.warn("MainActivity", "Unable to un bind", e);
        }
        super.onDestroy();
    }

    /* The back key sends the app to the home screen instead of closing this activity. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            // Returning true consumes the key, so the default back handling, which would finish
            // the activity, is skipped.
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the badge check, so that check sees the newly created profileFragment.
        // Because commit is asynchronous, that fragment's views may not exist yet, which the
        // signupButton null check below covers.
        if (pendingProfileRefresh) {
            showProfileTab();
            pendingProfileRefresh = false;
        }
        //update sign-in notification
        if (profileFragment != null && DataUtils.isOlderThanOneDay(UserInfo.lastSignupCheck) && profileFragment.signupButton != null) {
            profileFragment.signupButton.setText(R.string.signup);
            profileFragment.signupButton.setEnabled(true);
            // Reuses the badge made in onCreate when there is one, so repeated resumes show a
            // single badge.
            if (profileBadge == null) {
                profileBadge = new BadgeView(MainActivity.this, profileImage);
                profileBadge.setText("1");
                profileBadge.resetPosition();
            }
            profileBadge.show();
        }

        // Called on every resume, so the timer restarts each time the activity comes back to the
        // foreground.
        iabManager.startInventoryTimer();
        //run the account check in the background
        new Thread(new AccountCheckRunnable(this)).start();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is ignored, so any write to balance_info rewrites the home balance text.
        // The listener runs on the main thread, and the null checks cover a change that arrives
        // before the home fragment or its view exists.
        if (homeFragment != null && homeFragment.dataBalance != null) {
            String dataBalance = DataUtils.formatTraffic(Double.valueOf(AppPrefs.loadBalance()));
            homeFragment.dataBalance.setText(dataBalance + "  >");
        }
    }

    /**
     * Static and package-private, so one value is shared by all instances and by code in this
     * package; it starts at 0 and lasts as long as the process.
     */
    static long lastAccountCheckTime = 0;

}
