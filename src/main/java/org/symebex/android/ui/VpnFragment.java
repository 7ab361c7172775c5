/*
 * Drives the VPN screen: an on/off switch, a progress panel, a connected-time chronometer, a data
 * balance line and a server list. onCreate binds VpnStateService through the application context,
 * listens to the "server_list_info" preferences and starts a ServerListLoader on the thread pool.
 * A preference change reloads the list from AppPrefs and posts it to handler as what 101.
 * vpnStateService is null until binding delivers it, so onStart subscribes for state changes only
 * once it is set, and updateConnectionState then maps the service's error and VpnState onto the
 * views. requestVpnPermission asks for VPN consent and ends in onActivityResult, which starts
 * CharonVpnService with a connect request.
 */
package org.symebex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.strongswan.android.logic.CharonVpnService;
import org.symebex.android.R;
import org.symebex.android.logic.StateListener;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.logic.VpnError;
import org.symebex.android.logic.VpnState;
import org.symebex.android.logic.VpnStateService;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.ContactInfo;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.ui.dialog.DialogFactory;
import org.symebex.android.ui.switchbutton.SwitchButton;
import org.symebex.android.ui.view.MyChronometer;
import org.symebex.android.ui.view.OnTickListener;
import org.symebex.android.ui.view.PanelView;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.DataUtils;
import org.symebex.android.utils.ThreadPool;

public final class VpnFragment extends ListFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, StateListener, OnTickListener
{

	private View rootView;
	private LinearLayout remainDataLayout;
	public TextView dataBalance;
	SwitchButton vpnSwitch;
	PanelView panelView;
	TextView disconnectedText;
	TextView connectedText;
	private MyChronometer timerText;
	/**
	 * Row maps of the kind buildServerItems builds. onListItemClick reads "ip" from the row at the
	 * clicked position, so this list must be in the same order as the adapter's rows.
	 */
	List listItems;
	/**
	 * The last list read by onSharedPreferenceChanged, overwritten even when that read returns
	 * null.
	 */
	List servers;
	/**
	 * updateConnectionState cancels this timer as the state changes, and each of those cancels
	 * also sets connectSeconds back to 0.
	 */
	Timer connectTimer;
	int connectSeconds;
	/**
	 * Seconds counted by onChronometerTick. It is reset to 0 only on error, DISCONNECTING and
	 * DISABLED, so a CONNECTED update while already counting keeps the old total.
	 */
	long elapsedSeconds;
	ViewGroup.LayoutParams listLayoutParams;
	ServerListAdapter adapter;
	SharedPreferences serverListPrefs;
	/**
	 * Stays null unless onCreate found no saved server list.
	 */
	Dialog loadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Binding goes through the application context, and onDestroy unbinds through that same
		// context, whether or not the service has connected by then.
		Context context = getActivity().getApplicationContext();
		Intent service = new Intent(context, VpnStateService.class);
		context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

		// The listener is unregistered in onDestroy. SharedPreferences holds listeners weakly, so
		// this fragment must stay strongly reachable for callbacks to arrive.
		serverListPrefs = SymeBexApplication.instance.getSharedPreferences("server_list_info", Context.MODE_PRIVATE);
		serverListPrefs.registerOnSharedPreferenceChangeListener(this);

		ServerListLoader loader = new ServerListLoader(this);
		ThreadPool.getInstance().execute(loader);
		// The loading dialog appears only when AppPrefs has no saved list; with a cached list the
		// screen opens at once while the loader still runs.
		if (AppPrefs.loadServerList() == null)
		{
			loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.loading));
			loadingDialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflated without a parent, so no layout params from the container are applied to the
		// root view.
		rootView = inflater.inflate(R.layout.fragment_1, null);
		vpnSwitch = (SwitchButton) rootView.findViewById(R.id.tglSound);

		disconnectedText = (TextView) rootView.findViewById(R.id.textDis);
		connectedText = (TextView) rootView.findViewById(R.id.textCon);
		
		// 添加计时时钟，show the time of the user has been connected.
		timerText =  (MyChronometer) rootView.findViewById(R.id.textTimer);
		timerText.setOnTickListener(this);
		// The chronometer stays hidden until updateConnectionState sees CONNECTED.
		timerText.setVisibility(View.GONE);

		disconnectedText.getPaint().setFakeBoldText(true);
		connectedText.getPaint().setFakeBoldText(true);
		timerText.getPaint().setFakeBoldText(true);

		panelView = (PanelView) rootView.findViewById(R.id.panView);
		panelView.setFocusable(true);
		panelView.setFocusableInTouchMode(true);
		panelView.requestFocus();

		dataBalance = (TextView) rootView.findViewById(R.id.databalance);
		remainDataLayout = (LinearLayout) rootView.findViewById(R.id.remaindata);
		remainDataLayout.setOnClickListener(this);
		// The stored balance must parse as a double. It is shown through DataUtils.formatTraffic
		// with the trailing "  >" marker, the same form onClick uses.
		double balance = Double.valueOf(AppPrefs.loadBalance());
		String databalance = DataUtils.formatTraffic(balance);
		dataBalance.setText(databalance + "  >");

		vpnSwitch.setListener(new VpnSwitchListener(this));
		return rootView;
	}

	/**
	 * Sizes the ListView so every row shows without scrolling. Each adapter row is created and
	 * measured unconstrained, and the heights are summed with one divider between each pair of
	 * rows. Example: three rows of 80 px with 2 px dividers give 240 + 2 × 2 = 244 px. Does
	 * nothing while adapter is null.
	 */
	public final void adjustListHeight(ListView lv)
	{

		if (adapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++)
		{ // adapter.getCount() 返回数据项的数目
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		listLayoutParams = lv.getLayoutParams();
		listLayoutParams.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		lv.setLayoutParams(listLayoutParams);
		// listLayoutParams.height最后得到整个ListView完整显示需要的高度
	}

	@Override
	public void onResume()
	{

		super.onResume();
		// Each resume starts a new thread for RefreshRunnable, so quick repeated resumes can leave
		// several running at once.
		new Thread(new RefreshRunnable(this)).start();
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		// serverListPrefs is null only if onCreate never reached its assignment.
		if (serverListPrefs != null)
		{
			// unregister the change listener
			serverListPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		getActivity().getApplicationContext().unbindService(serviceConnection);
	}

	@Override
	public void onPause()
	{

		super.onPause();
	}

	@Override
	public void onStart()
	{

		super.onStart();
		// Skipped until vpnStateService is assigned, in which case no StateListener is registered
		// for this start.
		if (vpnStateService != null)
		{
			vpnStateService.addListener(this);
			updateConnectionState();
		}
	}

	@Override
	public void onStop()
	{

		super.onStop();
		if (vpnStateService != null)
		{
			// Undoes the registration made in onStart, so onChanged only fires while the fragment
			// is started.
			vpnStateService.removeListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{

		// Tapping the balance row fetches a fresh value through AppPrefs.refreshBalance and shows
		// it in the same format as onCreateView.
		if (v.getId() == remainDataLayout.getId())
		{
			String databalance = DataUtils.formatTraffic(Double.valueOf(AppPrefs.refreshBalance()));
			dataBalance.setText(databalance + "  >");
		}
	}

	@Override
	public void onChanged()
	{

		// Reached through the StateListener registration made in onStart.
		updateConnectionState();
	}

	@Override
	public void onChronometerTick(MyChronometer chronometer)
	{

		// The count is increased before formatting, so the first tick shows 00:00:01. Example:
		// 3725 s gives h 1, m 125 / 60 = 2, s 125 % 60 = 5, shown as 01:02:05. Padding only adds a
		// single leading zero, so 100 hours prints as 100.
		elapsedSeconds++;
		String h, m, s;
		h = (elapsedSeconds / 3600) > 9 ? elapsedSeconds / 3600 + "" : "0" + elapsedSeconds / 3600;
		m = ((elapsedSeconds % 3600) / 60) > 9 ? ((elapsedSeconds % 3600) / 60) + "" : "0" + (elapsedSeconds % 3600)
				/ 60;
		s = ((elapsedSeconds % 3600) % 60) > 9 ? ((elapsedSeconds % 3600) % 60) + "" : "0" + (elapsedSeconds % 3600)
				% 60;
		chronometer.setText(h + ":" + m + ":" + s);
		chronometer.setTextColor(Color.parseColor("#575757"));
	}

	protected void requestVpnPermission()
	{

		Intent vpnPrepareIntent = null;
		try
		{
			vpnPrepareIntent = VpnService.prepare(getActivity());
		}
		catch (IllegalStateException ex)
		{

			// thrown while the always-on VPN (lockdown mode) is enabled
			Toast.makeText(getActivity(), R.string.vpn_not_supported_during_lockdown, Toast.LENGTH_SHORT).show();
			return;
		}
		// prepare returns null when this app already holds VPN consent; that case skips the system
		// dialog and calls onActivityResult directly with RESULT_OK.
		if (vpnPrepareIntent != null)
		{
			try
			{
				// Request code 0 sends the consent result to the case in onActivityResult that
				// starts the service.
				startActivityForResult(vpnPrepareIntent, 0);
			}
			catch (ActivityNotFoundException ex)
			{
				// the system VPN confirmation dialog is missing on this device
				Toast.makeText(getActivity(), R.string.vpn_not_supported, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			onActivityResult(0, Activity.RESULT_OK, null);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{

		// A change to any key in server_list_info reloads the whole list. Only a non-null list is
		// posted to handler as what 101.
		servers = AppPrefs.loadServerList();
		if (servers != null)
		{
			Message msg = new Message();
			msg.what = 101;
			msg.obj = servers;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Turns ContactInfo entries into row maps with "title", "ip" and "img". A row whose lowercased
	 * address names no drawable is dropped. If the current server is empty or not
	 * listed, the first server becomes current and is saved.
	 */
	static List buildServerItems(List servers)
	{

		List listItems = new ArrayList();
		// An empty list has no first server to fall back to, so it builds no rows.
		if (servers != null && servers.size() > 0)
		{
			int currentServerMatches = 0;
			for (int i = 0; i < servers.size(); i++)
			{
				Map listItem = new HashMap();
				ContactInfo contactInfo = (ContactInfo) servers.get(i);
				// For locale "ZH" the title is the country, falling back to the phone field when
				// the country is empty; for every other locale it is the phone field.
				if (SymeBexApplication.getLocaleInfo().second.equals("ZH"))
				{
					if (contactInfo.getCountry() == null || "".equals(contactInfo.getCountry()) == true)
					{
						listItem.put("title", contactInfo.getPhone());
					}
					else
					{
						listItem.put("title", contactInfo.getCountry());
					}
				}
				else
				{
					listItem.put("title", contactInfo.getPhone());
				}
				// The nickname identifies the server: it is compared with UserInfo.currentServerIp
				// here and read back as "ip" in onListItemClick.
				listItem.put("ip", contactInfo.getNickname());
				// currentServerMatches counts matches of the current server, including servers whose
				// row is later dropped for lack of a flag.
				if ("".equals(UserInfo.currentServerIp) == false && UserInfo.currentServerIp.equals(contactInfo.getNickname()))
				{
					currentServerMatches++;
				}
				try
				{
					// The lowercased address must name a drawable, the country's flag.
					Field field = R.drawable.class.getField(contactInfo.getAddress().toLowerCase());
					// getInt on a static field ignores the object passed, so the new R.drawable
					// instance only fills the argument.
					int img = field.getInt(new R.drawable());
					listItem.put("img", img);
					listItems.add(listItem);
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (NoSuchFieldException e)
				{
					// A missing flag drawable ends here, and only that row is skipped; the loop
					// goes on with the next server.
					e.printStackTrace();
				}

			}
			ContactInfo contactInfo = (ContactInfo) servers.get(0);
			// Example: currentServerIp "b" with nicknames a and c gives 0 matches, so "a", the
			// nickname of servers.get(0), is stored and saved even if its row was dropped.
			if ("".equals(UserInfo.currentServerIp) == true || currentServerMatches == 0)
			{
				UserInfo.currentServerIp = contactInfo.getNickname();// 取一个默认的服务器
				AppPrefs.saveUserInfo();
			}
			return listItems;
		}

		return listItems;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{

		// The position indexes listItems, whose "ip" entry holds the server nickname.
		String hostName = (String) ((Map) listItems.get(position)).get("ip");
		// Picking the server that is already current does nothing.
		if (hostName.equals(UserInfo.currentServerIp) == false)
		{
			UserInfo.currentServerIp = hostName;
			AppPrefs.saveUserInfo();
			adapter.notifyDataSetChanged();

			// vpnStateService must be bound here. Only CONNECTING and CONNECTED lead to the switch
			// dialog; in other states the new choice is simply kept for the next connect.
			VpnState state = vpnStateService.getState();
			switch (state)
			{
				case CONNECTING:
				case CONNECTED:
					showSwitchServerDialog();
					break;
				default:
					break;
			}
		}
	}

	private void showSwitchServerDialog()
	{

		// Called only from onListItemClick after the new server is saved. It calls
		// startCharonService on the state service and sets the switch off and the panel to 0
		// before showing the notice.
		vpnStateService.startCharonService();
		vpnSwitch.setOff();
		panelView.setProgress(0);
		
		AppDialog appDialog = new DialogBuilder(getActivity()).setMessage(R.string.switchServer)
				.setConfirmButton(R.string.getit, new ConfirmClickListener(this)).create();
		// Only touches outside the dialog are blocked; the confirm button runs
		// ConfirmClickListener.
		appDialog.setCanceledOnTouchOutside(false);
		appDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultcode, Intent result)
	{

		// Code 0 comes from requestVpnPermission, either after the system consent dialog or by the
		// direct call when consent already exists. The intent carries state "connect" for
		// CharonVpnService, and all other codes go to the base class.
		switch (requestCode)
		{
			case 0:
				Bundle bundle = new Bundle();
				bundle.putString("state", "connect");
				Intent intent = new Intent(getActivity(), CharonVpnService.class);
				intent.putExtras(bundle);
				getActivity().startService(intent);
				break;
			default:
				super.onActivityResult(requestCode, resultcode, result);
		}
	}

	/**
	 * Null until assigned after binding. onStart and onStop check for null, while onListItemClick,
	 * showSwitchServerDialog and updateConnectionState need it to be set.
	 */
	VpnStateService vpnStateService;
	private final ServiceConnection serviceConnection = new VpnServiceConnection(this);

	/**
	 * Created on the thread that builds the fragment and bound to that thread's looper. It
	 * receives the what 101 server lists posted by onSharedPreferenceChanged.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * Maps the service's error and state onto the panel, switch, labels and chronometer. Any error
	 * other than NO_ERROR takes precedence over the state and shows the disconnected look.
	 * DISCONNECTING and DISABLED stop and reset the chronometer, CONNECTED starts it and fills the
	 * panel, and CONNECTING turns the switch on with the connecting text. Needs the views from
	 * onCreateView and a bound vpnStateService.
	 */
	public void updateConnectionState()
	{

		VpnState state = vpnStateService.getState();
		if (vpnStateService.getError() != VpnError.NO_ERROR)
		{
			panelView.setText(getString(R.string.disconnect));
			panelView.setTextColor(Color.parseColor("#b8b1b1"));
			vpnSwitch.setOff();
			// In the error case, progress is set to 0 only when a timer exists.
			if (connectTimer != null)
			{
				connectTimer.cancel();
				connectSeconds = 0;
				panelView.setProgress(0);
			}
			timerText.stop();
			timerText.setVisibility(View.GONE);
			elapsedSeconds = 0;
		}
		else
		{
			switch (state)
			{
				case DISCONNECTING:
					panelView.setText(getString(R.string.state_disconnecting));
					panelView.setTextColor(Color.parseColor("#b8b1b1"));
					panelView.setProgress(0);
					vpnSwitch.setOff();
					connectedText.setTextColor(Color.parseColor("#00b02f"));
					disconnectedText.setTextColor(Color.parseColor("#b8b1b1"));
					if (connectTimer != null)
					{
						connectTimer.cancel();
						connectSeconds = 0;
					}
					timerText.stop();
					timerText.setVisibility(View.GONE);
					elapsedSeconds = 0;
					break;
				case DISABLED:
					panelView.setText(getString(R.string.disconnect));
					panelView.setTextColor(Color.parseColor("#b8b1b1"));
					// DISABLED, like CONNECTING below, cancels the timer only once connectSeconds
					// has reached 60; at any other count the timer keeps running.
					if (connectSeconds == 60 && connectTimer != null)
					{
						connectTimer.cancel();
						connectSeconds = 0;
					}
					panelView.setProgress(0);
					vpnSwitch.setOff();
					timerText.stop();
					timerText.setVisibility(View.GONE);
					elapsedSeconds = 0;
					connectedText.setTextColor(Color.parseColor("#00b02f"));
					disconnectedText.setTextColor(Color.parseColor("#b8b1b1"));
					break;
				case CONNECTING:
					panelView.setText(getString(R.string.state_connecting));
					panelView.setTextColor(Color.parseColor("#6e6a6a"));
					vpnSwitch.setOn();
					connectedText.setTextColor(Color.parseColor("#00b02f"));
					disconnectedText.setTextColor(Color.parseColor("#b8b1b1"));
					if (connectSeconds == 60 && connectTimer != null)
					{
						connectTimer.cancel();
						connectSeconds = 0;
					}
					break;
				case CONNECTED:
					panelView.setText(getString(R.string.state_connected));
					panelView.setTextColor(Color.parseColor("#0dc0e0"));
					// Reaching CONNECTED cancels any existing timer whatever its count and sets
					// the panel to 100.
					if (connectTimer != null)
					{
						connectTimer.cancel();
						connectSeconds = 0;
					}
					panelView.setProgress(100);
					vpnSwitch.setOn();
					connectedText.setTextColor(Color.parseColor("#b8b1b1"));
					disconnectedText.setTextColor(Color.parseColor("#db5a5a"));
					timerText.start();
					timerText.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}
}
