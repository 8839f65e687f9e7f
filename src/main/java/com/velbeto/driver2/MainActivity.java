/*
 * The driver's main screen: it registers for connectivity changes and a permission-guarded "AA"
 * broadcast, starts KeepAliveService, and sends each GPS fix to that service as a "lat|lng" ping.
 * Every valid broadcast carries a numeric "distance" extra. A handful of fixed values pick status
 * branches (cancel, dispatch done, GPS and TCP states), and any other value is handled as a call
 * offer. When ableCall allows it, an offer becomes a Message, plays a sound chosen by range and
 * shows a catch button for ten seconds. Call state lives in the StatusChange singleton, which the
 * menu dialogs and the timers read, and every path reports back through the single text_status
 * line.
 */
package com.velbeto.driver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velbeto.driver2.domain.CatchCallDAO;
import com.velbeto.driver2.helper.RPCHelper;
import com.velbeto.driver2.interfaces.NetworkStatus;
import com.velbeto.driver2.interfaces.ReturnOrderList;
import com.velbeto.driver2.model.Message;

import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements NetworkStatus {
    /**
     * Latest offer, built in receivedata. The message_reset overloads clear its fields in place
     * rather than replacing it, and the dispatch-done branch reads callplace and pre_index from
     * it.
     */
    Message message;
    public Button btn_CallCatch, btn_CallCatchNo,main_yes_btn,main_no_btn,main_getoff_btn,main_cancel_btn;
    public TextView text_status,testView,tvGPS,tvUpSta;
    private SoundPool sound_pool;
    /**
     * Sound IDs returned by SoundPool.load in onCreate and passed to play later. The four distance
     * sounds are chosen by the offer's range extra.
     */
    private int sound_alarm,sound_gps,sound_sucess,sound_g300m,sound_g1km,sound_g100m,sound_g500m;
    RPCHelper rpc;
    Activity activity;
    public Location loc;
    Boolean type = false;
    LinearLayout button_area;
    public Button button_sound; // 알림 ( 소리O , 소리X, 진동)
    /**
     * Each play call is guarded by an equality check against "소리O". The sound button replaces this
     * with the label returned by toggleSound.
     */
    public String sound_type = "소리O";
    /**
     * Popup created when the catch button is tapped. The remove-timer task dismisses it if it
     * still exists.
     */
    public PopupWindow popUp;
    /**
     * One-shot ten-second timer that hides the catch button area. A new offer or a tap on the
     * catch button cancels it.
     */
    private Timer btnRemoveTimer;
    private TimerTask btnRemoveTask;
    private LinearLayout block_area;

    /**
     * Started after a call is accepted. If the dispatch-done broadcast does not cancel it within
     * ten seconds, its task replaces the status text with a prompt to check the call history.
     */
    private Timer processTimer;
    private TimerTask processTask;
    /**
     * Shared counter for the GPS broadcasts. The gps-not-found branch uses it as a 0/1 toggle, and
     * the gps-bad branch counts up to a toast threshold.
     */
    private int gps_count = 0;
    /**
     * gps_alert becomes true on the first bad-GPS signal in normal wait, and gps_alert_time
     * records when. Bad signals that keep arriving for more than three minutes escalate to the
     * GPS-missing status.
     */
    private boolean gps_alert = false;
    private Date gps_alert_time;
    private String _TAG = "MainActivity";
    /**
     * Number of "car is outside" texts sent for the current completed call. DialogMessage allows
     * two, and the dispatch-done branch resets it to zero.
     */
    private int nSendSMS = 0;

    /**
     * Tracks whether the top menu area is currently expanded, so the menu button alternates
     * between showing and hiding it.
     */
    private boolean bShowMenu = false;
    private long longCallWait = 0;
    /** 장거리(정차) 콜대기 여부. **/
    private boolean bLongCallWait = false;

    ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Set while Wi-Fi is connected and cleared on disconnect. While it is set, ableCall refuses
     * every offer.
     */
    private boolean blockPushUseWifi = false;

    Double myLat, myLng;

    /**
     * Tap counts on the status line, keyed by minute as an "hh:mm" string. Each tap prunes every
     * key except the current and previous minute, and ableCall sums those two keys.
     */
    private Map<String, Long> touchMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView, and the title layout
        // can only be applied after it, so these three calls must stay in this order.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        activity = this;

        // The receiver gets this activity as its NetworkStatus, so Wi-Fi changes come back through
        // connextcionWifi and disconnextcionWifi.
        connectionChangeReceiver = new ConnectionChangeReceiver(this);
        registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        KeepAliveService.actionStart(this);

        rpc = new RPCHelper(this);

        // Only broadcasts with action "AA" from senders holding the DISPATCH permission reach
        // receivedata. onDestroy unregisters it.
        registerReceiver(receivedata, new IntentFilter("AA"), "com.velbeto.driver2.permission.DISPATCH", null);

        // The device check runs only when the launching intent does not carry isvalid=true.
        if (!getIntent().getBooleanExtra("isvalid", false))
            rpc.devicecheck2();

        block_area = (LinearLayout)findViewById(R.id.block_area);

        text_status = (TextView) findViewById(R.id.text_status);
        tvGPS = (TextView) findViewById(R.id.tvGPS);
        tvUpSta = (TextView) findViewById(R.id.tvUpSta);//업및활성화

        button_area = (LinearLayout) findViewById(R.id.menu_area); // Popup Button View
        testView = (TextView) findViewById(R.id.testView);
        // lm has to be assigned before the provider check and the update request below. onDestroy
        // also uses it to remove the listener.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A disabled GPS provider only triggers a prompt offering the settings screen; setup
        // continues either way.
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            alertCheckGPS();
        }

        // A pool of up to 30 streams on the music stream. The load calls return IDs right away,
        // and the fields keep them for receivedata and the dispatch branches.
        sound_pool = new SoundPool(30, AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME);
        sound_g300m = sound_pool.load(getBaseContext(), R.raw.g300m, 1);
        sound_g1km = sound_pool.load(getBaseContext(), R.raw.g1km, 1);
        sound_g100m = sound_pool.load(getBaseContext(), R.raw.g100m, 1);
        sound_g500m = sound_pool.load(getBaseContext(), R.raw.g500m, 1);
        sound_alarm = sound_pool.load(getBaseContext(), R.raw.alarm, 1);
        sound_gps = sound_pool.load(getBaseContext(), R.raw.gps_alarm, 1);
        sound_sucess = sound_pool.load(getBaseContext(), R.raw.tada, 1);

        // location management
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // Location Listener
        locListenD = new DispLocListener();
        // Fixes are delivered at most every 10 seconds and only after 200 m of movement. Each fix
        // goes to DispLocListener, which forwards it to KeepAliveService.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 200, locListenD); // 10초마다, 200m

        // The last known fix is held only in a local variable and is used just for this initial
        // label; it can be null before any fix exists.
        if (loc != null)
            tvGPS.setText(Double.toString(loc.getLatitude()) + " : " + Double.toString(loc.getLongitude()));

        try {
            FileOutputStream fos = openFileOutput("test.txt",
                    Context.MODE_WORLD_READABLE);
            fos.write("ANDROID File IO TEST".getBytes());
            fos.close();
        } catch (Exception e) {
        }

        try {
            // Labels the menu button with the installed versionName, for example "메뉴 V.2.1". A
            // lookup failure leaves the layout's own text.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String app_ver = pi.versionName;
            Button btnMenu = (Button) findViewById(R.id.top_manu_btn);
            btnMenu.setText("메뉴 V." + app_ver);

        } catch (PackageManager.NameNotFoundException e) {
        }

        // Counts taps on the status line per minute. For example, a tap at 10:15 increments the
        // "10:15" entry and then drops every key other than "10:15" and "10:14". That keeps the
        // map to at most two entries for ableCall.
        text_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            String beforeOneMinute = sdf.format(org.apache.commons.lang.time.DateUtils.addMinutes(new Date(), -1));

            String key = sdf.format(new Date());

            if (touchMap.containsKey(key)) {
                Long l = touchMap.get(key);
                touchMap.put(key, l+1);
            } else
                touchMap.put(key, 1L);

            List<String> list = new ArrayList<>();
            for (String target : touchMap.keySet())
                if (!target.equals(beforeOneMinute) && !target.equals(key))
                    list.add(target);

            for (String removeTarget : list)
                touchMap.remove(removeTarget);
            }
        });

        // Toggles the menu area. A fresh popup_menu layout is inflated on every tap and its
        // listeners are wired afterwards, so the buttons always belong to the layout currently
        // attached.
        findViewById(R.id.top_manu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.popup_menu, null, true);

                // When hiding, removeAllViews detaches the previous layout. The layout inflated on
                // this tap is then simply not attached.
                if (bShowMenu) {
                    button_area.setVisibility(View.INVISIBLE);
                    button_area.removeAllViews();
                    bShowMenu = false;
                } else {
                    button_area.setVisibility(View.VISIBLE);
                    button_area.removeAllViews();
                    button_area.addView(layout);
                    bShowMenu = true;
                }

                layout.findViewById(R.id.menu_guest_message_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogMessage();
                    }
                });

                layout.findViewById(R.id.menu_center_cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogCancel();
                    }
                });

                layout.findViewById(R.id.menu_guest_call_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogCallGeust();
                    }
                });

                layout.findViewById(R.id.menu_guest_report_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("개발 중입니다.");
                    }
                });

                layout.findViewById(R.id.menu_guest_check_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, OrderSearchActivity.class));
                    }
                });

                layout.findViewById(R.id.menu_center_call_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the driver
                        // still has to place the call.
                        Uri callUri = Uri.parse("tel:" + "0212345678");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, callUri);
                        startActivity(callIntent);
                    }
                });
            }
        });

        findViewById(R.id.top_wait_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait-mode toggle is ignored while an offer is on screen (receive state), so
                // the catch button flow is not reset under the driver.
                if(! StatusChange.getInstance().isStatusReceive()) {
                    changeWaitCallText();
                    change_call_ready();
                }
            }
        });

        // Fetches today's most recent order (search key in yyyyMMdd form) and rebuilds it as the
        // completed, accepted call, so the menu actions can work on it again.
        findViewById(R.id.top_location_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String searchString = sdf.format(new Date());
                rpc.recentOrdersearch(searchString, new ReturnOrderList() {
                    @Override
                    public void push(Map<String, String> orderMap) {
                        if (orderMap != null) {
                            StringBuilder callPlaceStringBuilder = new StringBuilder();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd HH:mm");
                            try {
                                Date allocDate = simpleDateFormat.parse(orderMap.get("alloc_date") + " " + orderMap.get("alloc_time"));
                                // Orders allocated more than two minutes ago show the date and
                                // time, and newer ones show only HH:mm. For example, an allocation
                                // five minutes old gets the "yyyyMMdd HH:mm" form.
                                if (org.apache.commons.lang.time.DateUtils.addMinutes(new Date(), -2).getTime() > allocDate.getTime())
                                    callPlaceStringBuilder.append(simpleDateFormat2.format(allocDate) + "\n");
                                else
                                    callPlaceStringBuilder.append(simpleDateFormat1.format(allocDate) + "\n");
                                callPlaceStringBuilder.append(orderMap.get("callplace"));

                                // Alloc status "5" marks the order as cancelled in the text and
                                // removes the telephone entry, so no number is passed into the
                                // Message.
                                if(orderMap.get("alloc_status").equals("5")) {
                                    callPlaceStringBuilder.append("-취소됨");
                                    orderMap.remove("telephone");
                                }

                                Message message = new Message("", "", callPlaceStringBuilder.toString(), orderMap.get("receive_seq"), orderMap.get("telephone"), orderMap.get("pre_index"), orderMap.get("receive_date"));
                                // The rebuilt message is stored as both the current and the
                                // accepted message, because the dialogs read getMessage and
                                // call_callplace reads getAccept_message.
                                StatusChange.getInstance().setStatusComplate();
                                StatusChange.getInstance().setMessage(message);
                                StatusChange.getInstance().setAccept_message(message);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even when the lookup returns null. In that case it shows the
                        // no-call text unless a completed accepted message is already stored.
                        call_callplace();
                    }
                });
            }
        });

        button_sound = (Button) findViewById(R.id.top_sound_btn);
        button_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toggleSound returns the new mode label. That label both gates the sound calls
                // through sound_type and becomes the button text.
                sound_type = StatusChange.getInstance().toggleSound(getApplicationContext());
                button_sound.setText(sound_type);

                tvUpSta.setText(tvUpSta.getText() + " / ");
            }
        });

        findViewById(R.id.top_quit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogQuit();
            }
        });

        // The screen starts in ready state, which also sends the first ready ping to
        // KeepAliveService.
        change_call_ready();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quick, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item1) {
            startActivity(new Intent(this, SetActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void connextcionWifi(int value) {
        // Sets the Wi-Fi flag, deletes through the RPC helper and closes the activity.
        blockPushUseWifi = true;
        Toast.makeText(this, "와이 파이 연결을 해제 해주세요.", Toast.LENGTH_SHORT).show();
        rpc.delete();
        finish();
    }

    @Override
    public void disconnextcionWifi(int value) {
        blockPushUseWifi = false;
    }

    @Override
    protected void onDestroy() {
        // Both receivers and the location listener registered in onCreate are released here. The
        // connectivity receiver is also told to drop this activity as a listener, and the field is
        // nulled so it is not unregistered twice.
        super.onDestroy();

        if (connectionChangeReceiver != null) {
            connectionChangeReceiver.remove(this);
            unregisterReceiver(connectionChangeReceiver);
            connectionChangeReceiver = null;
        }
        unregisterReceiver(receivedata);
        lm.removeUpdates(locListenD);
    }

    /** 확인/취소 버튼이 있는 알림 대화상자 **/
    protected void alertbox(String title, String mymessage,
            DialogInterface.OnClickListener ok_listener, DialogInterface.OnClickListener cancel_listener) {
        // Generic confirm/cancel dialog. A null listener makes that button just dismiss.
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
                                     .setPositiveButton("확인", ok_listener)
                                     .setNegativeButton("취소", cancel_listener)
                                     .show();
    }

    public void DialogReport() {
        // Only a completed call can be reported. An empty seq, or any exception while reading the
        // stored message such as a missing one, falls back to the no-call toast.
        if (StatusChange.getInstance().isStatusComplate()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("콜취소 요청 및 콜취소 상태에서 / 손님탑승 하셨나요?")
                    .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {

                                    try {
                                        Message message = StatusChange.getInstance().getMessage();
                                        if (message.getSeq().equals(""))
                                            notComplateToast();
                                        else
                                            KeepAliveService.actionPing_Ride(MainActivity.this, message.getSeq());
                                    } catch (Exception e) {
                                        notComplateToast();
                                    }
                                }
                            }).setNegativeButton(R.string.No, null).show();
        } else {

            notComplateToast();
        }
    }

    public void DialogCancel() {
        // Cancelling requires a completed call with a non-empty seq.
        if (StatusChange.getInstance().isStatusComplate()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("이미 배차받아 완료된 콜을 / 콜센터에 취소요청할까요?")
                    .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {

                                    try {
                                        Message message = StatusChange.getInstance().getMessage();
                                        if (message.getSeq().equals("")) {
                                            notComplateToast();
                                        } else {
                                            // The cancel ping is sent first, and then the status
                                            // is set to cancel, so later menu actions see no
                                            // completed call and show the no-call toast.
                                            KeepAliveService.actionPing_cancel(MainActivity.this, message.getSeq());
                                            text_status.setText("콜 취소 요청 되었습니다.");
                                            StatusChange.getInstance().setStatusCancel();
                                        }
                                    } catch (Exception e) {
                                        notComplateToast();
                                    }
                                }
                            }).setNegativeButton(R.string.No, null).show();
        } else {
            notComplateToast();
        }
    }

    public void DialogCallGeust() {
        // The dialer opens only when a completed call has a non-empty telephone. Any exception
        // while reading it ends in the no-call toast.
        if (StatusChange.getInstance().isStatusComplate()) {

            try {
                Message message = StatusChange.getInstance().getMessage();
                if (message.getTelephone().equals("")) {
                    notComplateToast();
                } else {
                    StatusChange statuschange = StatusChange.getInstance();
                    if (statuschange.isStatusComplate()) {
                        Uri callUri = Uri.parse("tel:"+ message.getTelephone());
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, callUri);
                        startActivity(callIntent);
                    } else {
                        showToast("아직 콜건이 완료가 되지 않았습니다.");
                    }
                }
            } catch (Exception e) {
                notComplateToast();
            }
        } else {
            notComplateToast();
        }
    }

    /** 손님 SMS보내기 **/
    public void DialogMessage() {
        if (StatusChange.getInstance().isStatusComplate()) {
            // At most two texts per completed call. The count rises only after a ping is sent with
            // a non-empty seq, and the dispatch-done broadcast resets it.
            if (nSendSMS < 2) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("'차가 밖에 있습니다' / 라고 문자를 보낼까요?")
                        .setPositiveButton(R.string.Yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {

                                        try {
                                            Message message = StatusChange.getInstance().getMessage();
                                            if (message.getSeq().equals("")) {
                                                notComplateToast();
                                            } else {
                                                KeepAliveService.actionPing_Sms(MainActivity.this, message.getSeq(),message.getTelephone());
                                                nSendSMS++;
                                            }
                                        } catch (Exception e) {
                                            notComplateToast();
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.No, null).show();
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("문자는 2번만 가능합니다.")
                        .setPositiveButton(R.string.OK, null).show();

            }
        } else {
            notComplateToast();
        }
    }

    public void DialogQuit() {
        // Confirming runs the RPC delete and then stops KeepAliveService; choosing No leaves
        // everything as it was.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("종료합니다.")
                .setMessage("종료합니다.")
                .setPositiveButton(R.string.Yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                rpc.delete();
                                KeepAliveService.actionStop(MainActivity.this);
                            }
                        })
                .setNegativeButton(R.string.No, null).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is replaced by the same quit confirmation. Returning true consumes the key, so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("종료합니다.")
                    .setMessage("종료합니다.")
                    .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    rpc.delete();
                                    KeepAliveService.actionStop(MainActivity.this);
                                }
                            })
                    .setNegativeButton(R.string.No, null).show();
            handled = true;
        } else {
            // All other keys keep their default handling.
            handled = super.onKeyDown(keyCode, event);

        }
        return handled;
    }

    private LocationManager lm;
    private LocationListener locListenD;

    /**
     * Main 화면 대기화면 초기화.
     */
    private void change_call_ready() {

        // Resets the screen to waiting. The text depends on long-wait mode, the shared message is
        // cleared, the status becomes ready and a ready ping tells the service the driver can take
        // calls again.
        Log.d(_TAG, "MainActivity:change_call_ready() :: call : change_call_ready() ");

        if(bLongCallWait) {
            text_status.setText(R.string.value_status_long_ready);
        } else {
            text_status.setText(R.string.value_status_ready);
        }
        message_reset();
        StatusChange.getInstance().setStatusReady();
        KeepAliveService.actionPing_Ready(MainActivity.this);

    }

    private void change_call_cancel(String cancel_message) {
        // Puts the status into cancel and keeps the cancel text from the broadcast as the
        // message's callplace, while the other fields are cleared.
        StatusChange.getInstance().setStatusCancel();
        text_status.setText(R.string.value_status_cancel);
        message_reset(cancel_message);

    }

    private void call_callplace() {
        // Shows "callplace" followed by a newline and pre_index from the accepted message, but
        // only for a completed call that has one; otherwise it shows the no-call text.
        if (StatusChange.getInstance().isStatusComplate()) {
            Message message = StatusChange.getInstance().getAccept_message();
            if (message != null) {
                String displayStr = message.getCallplace() + "\n" + message.getPre_index();
                text_status.setText(displayStr);
            } else {
                text_status.setText(R.string.no_call_receive);
            }
        } else {
            text_status.setText(R.string.no_call_receive);
        }
    }

    private void message_reset(String cancel_message) {
        // Clears in place rather than replacing, so StatusChange sees the cleared fields too if it
        // still holds this same object.
        if (message == null) {
            message = new Message("", "", "--", "", "","","");
        } else {
            message.setDistance("");
            message.setPre_index("");
            message.setRange("");
            message.setSeq("");
            message.setTelephone("");
            message.setCallplace(cancel_message);

        }
    }
    private void message_reset() {
        if (message == null) {
            message = new Message("", "", "--", "", "","","");
        } else {
            message.setDistance("");
            message.setPre_index("");
            message.setRange("");
            message.setSeq("");
            message.setTelephone("");
        }
    }

    /**
     * Decides whether an offer may be shown. Ten or more status-line taps across the current and
     * previous minute (for example 6 at 10:14 plus 4 at 10:15) block it. So does a connected
     * Wi-Fi, and otherwise the result is KeepAliveService's connection flag.
     */
    private boolean ableCall() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        String beforeOneMinute = sdf.format(org.apache.commons.lang.time.DateUtils.addMinutes(new Date(), -1));
        Long beforeCount = 0L;
        String key = sdf.format(new Date());

        if (touchMap.containsKey(key)) {
            beforeCount += touchMap.get(key);
            Log.d("AA", key);
            Log.d("AA", ""+String.valueOf(touchMap.get(key)));
        }

        if (touchMap.containsKey(beforeOneMinute)) {
            beforeCount += touchMap.get(beforeOneMinute);
            Log.d("AA", beforeOneMinute);
            Log.d("AA", ""+String.valueOf(touchMap.get(beforeOneMinute)));
        }

        if (beforeCount >= 10)
            return false;

        if (blockPushUseWifi)
            return false;

        return KeepAliveService.isConnection;
    }

    private void change_after_callsignal() {
        // Moves to receive state, shows the offer's distance text and puts the catch button in the
        // menu area. The button is removed after ten seconds unless it is tapped first.
        final StatusChange statuschange = StatusChange.getInstance();
        statuschange.setStatusReceive();

        final Message message = statuschange.getMessage();
        text_status.setText(message.getDistanceMeter());

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflate the view from a predefined XML layout
        View layout = inflater.inflate(R.layout.popup_button,null, true);
        button_area.removeAllViews();
        button_area.addView(layout);
        button_area.setVisibility(View.VISIBLE);

        btn_CallCatch = (Button) layout.findViewById(R.id.btnCallCatch);

        // After ten seconds, if the button was never tapped (still in receive state), the status
        // goes back to ready and the missed call is recorded. The status text is then redrawn from
        // whichever state is current.
        btnRemoveTask = new TimerTask() {

            @Override
            public void run() {
                
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        
                        button_area.setVisibility(View.INVISIBLE);
                        if(popUp!=null)
                            popUp.dismiss();
                        if (statuschange.isStatusReceive()) {
                            statuschange.setStatusReady();
                            CatchCallDAO.getInstance().insertCatchCall();
                        }

                        if (statuschange.isStatusReady()) {
                            if (statuschange.isStatusGPS()) {
                                if(bLongCallWait) {
                                    text_status.setText(R.string.value_status_long_ready);
                                } else {
                                    text_status.setText(R.string.value_status_ready);
                                }
                            } else {
                                text_status.setText(R.string.value_status_gps_notfound);
                            }
                        }
                        if (statuschange.isStatusProcess()) {
                            text_status.setText(R.string.value_status_process);
                        }
                        if (statuschange.isStatusCancel()) {
                            text_status.setText(R.string.value_status_cancel);
                        }
                        if (statuschange.isStatusComplate()) {
                            String displayStr = message.getCallplace()
                                    + "\n" + message.getPre_index();
                            text_status.setText(displayStr);
                        }
                    }
                });
            }
        };

        // Cancels the previous offer's timer so its task cannot hide this new button early.
        if (btnRemoveTimer != null)
            btnRemoveTimer.cancel();

        btn_CallCatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the service reports no connection, and the button then
                // stays until the timer removes it.
                if (KeepAliveService.isConnection == true) {

                    if (btnRemoveTimer != null) {
                        btnRemoveTimer.cancel();
                    }
                    button_area.setVisibility(View.VISIBLE);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Inflate the view from a predefined XML layout
                    View layout = inflater.inflate(R.layout.popup, null, true);


                    popUp = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
                    popUp.setBackgroundDrawable(new BitmapDrawable());
                    popUp.setOutsideTouchable(true);
                    popUp.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                    popUp.dismiss();
                    // Process state stops the pending remove task from reverting to ready and
                    // hides the button so it cannot send a second accept.
                    statuschange.setStatusProcess();
                    text_status.setText(R.string.value_status_process);
                    btn_CallCatch.setVisibility(View.GONE);

                    // The accept ping uses seq from the StatusChange message and the other fields
                    // from the message captured when the offer arrived.
                    KeepAliveService.actionPing_Accept(MainActivity.this, statuschange.getMessage().getSeq(), message.getDistance(), message.getTelephone(), message.getCallplace(), message.getDate());

                    processTask = new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    text_status.setText("호출장소 콜내역 확인 바람");
                                }
                            });
                        }
                    };

                    // Only one result watchdog runs at a time; a previous one is cancelled before
                    // the new ten-second one is scheduled.
                    if (processTimer != null) {
                        processTimer.cancel();
                    }

                    processTimer = new Timer();
                    processTimer.schedule(processTask, 10 * 1000);
                }
            }
        });

        CatchCallDAO.getInstance().isDelay();
        btn_CallCatch.setVisibility(View.VISIBLE);

        // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule again.
        btnRemoveTimer = new Timer();
        btnRemoveTimer.schedule(btnRemoveTask, 10 * 1000);
    }

    private class DispLocListener implements LocationListener {
        /**
         * Each fix updates the coordinate label, stores "lat|lng" in StatusChange (for example
         * "1.5|2.25") and sends the same string in a ping to KeepAliveService.
         */
        public void onLocationChanged(Location location) {
            tvGPS.setText(Double.toString(location.getLatitude()) + " : " + Double.toString(location.getLongitude()));
            Log.i("HONEYMAP", "Lat:" + location.getLatitude() + "Lng:" + location.getLongitude());

            StatusChange statuschange = StatusChange.getInstance();
            statuschange.setLatitudes(Double.toString(location.getLatitude()) + "|" + Double.toString(location.getLongitude()));

            KeepAliveService.actionPing(MainActivity.this, Double.toString(location.getLatitude()) + "|" + Double.toString(location.getLongitude()));
            tvUpSta.setText(tvUpSta.getText() + " + ");
        }

        public void onProviderDisabled(String arg0) {

            // A disabled provider only turns the status text red and shows a toast; the colour is
            // reset by a later GPS-OK broadcast.
            text_status.setTextColor(Color.RED);

            showToast("GPS가 연결되지 않았습니다.");

        }

        public void onProviderEnabled(String arg0) {

            showToast("GPS가 연결 되었습니다.");

        }

        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }
    }

    private BroadcastReceiver receivedata = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {

            // Valid broadcasts are dispatched on their numeric distance extra. Any other broadcast
            // only shows or hides the network-lost overlay.
            if (intent.getBooleanExtra("isvalid", false)) {

                try {

                    // A missing or non-numeric distance makes parseInt throw; the outer catch
                    // swallows it, so the broadcast is ignored.
                    Integer distance = Integer.parseInt(intent.getStringExtra("distance"));
                    if (distance == 99999) {

                        showToast(intent.getStringExtra("message"));
                        if (sound_type.equals("소리O")) {
                            sound_pool.play(sound_alarm, 1, 1, 0, 0, 1); // alarm
                        }

                        change_call_cancel(intent.getStringExtra("message")); // 스테이터스 변경

                    } else if (distance == 88888) {
                            /**
                             * 배차완료
                             */
                        if (processTimer != null)
                            processTimer.cancel();
                        // After the processTimer is cancelled so its prompt cannot overwrite the
                        // result, the SMS count restarts and the current message becomes the
                        // accepted one of a completed call.
                        showToast("배차 성공 감사합니다.");

                        nSendSMS = 0;
                        StatusChange.getInstance().setStatusComplate();
                        StatusChange.getInstance().setAccept_message(StatusChange.getInstance().getMessage());

                        // call_callplace rewrites this text right after from the accepted message,
                        // which is the StatusChange message and not necessarily this field.
                        text_status.setText(message.getCallplace() + "\n" + message.getPre_index());

                        call_callplace();

                        if (sound_type.equals("소리O")) {
                            sound_pool.play(sound_sucess, 1, 1, 0, 0, 1); // 손님 배차후
                        }

                    } else if (distance == 9999999) { //distance == gps_not_found(9999999)
                        showToast("GPS를 확인할수 없습니다.");
                        // The gps-not-found branch flips the state to no-GPS. In ready state it
                        // alternates the text: with gps_count 0 it shows the ready text and sets
                        // it to 1, and the next such broadcast shows the GPS-null text and resets
                        // it to 0.
                        StatusChange.getInstance().setStatusGpsNONE();
                        if (StatusChange.getInstance().isStatusReady()) {

                            // 잦은 GPS_Null 발생시 번갈아 표시
                            if (gps_count > 0) {
                                text_status.setText(R.string.value_status_gps_null);
                                gps_count = 0;
                            } else if (gps_count <= 0) {
                                if(bLongCallWait) {
                                    text_status.setText(R.string.value_status_long_ready);
                                } else {
                                    text_status.setText(R.string.value_status_ready);
                                }
                                gps_count++;
                            }
                        }

                    } else if(distance == 99999999  ) { //gps_bad == distance(99999999)
                        // The gps-bad branch shows yellow text. In ready state gps_count rises by
                        // one per broadcast, and once it exceeds 5 (the seventh broadcast from
                        // zero) a toast is shown and the count restarts.
                        text_status.setTextColor(getResources().getColorStateList(R.color.yellow));

                        if (StatusChange.getInstance().isStatusReady()) {

                            // 잦은 GPS_Bad 발생시
                            if (gps_count > 5) {
                                gps_count = 0;
                                showToast("위치 확인 중입니다.");
                            } else {
                                gps_count++;
                            }
                            if(bLongCallWait) {
                                text_status.setText(R.string.value_status_long_ready);
                            } else {
                                text_status.setText(R.string.value_status_ready);
                            }

                            if (StatusChange.getInstance().isStatusGPS())
                                StatusChange.getInstance().setStatusGpsERR();

                            // Long-wait mode disables the three-minute escalation by clearing the
                            // alert.
                            if (bLongCallWait) {
                                gps_alert = false;
                            } else {
                                if (gps_alert == false) {
                                    gps_alert = true;
                                    gps_alert_time = new Date();
                                } else {
                                    // 3분 이상 지속되면 GPS 없음으로 표시
                                    Date beforeTIme = org.apache.commons.lang.time.DateUtils.addMinutes(new Date(), -3);

                                    // For example, a first bad signal at T followed by another at
                                    // T plus 3 min 1 s puts the cutoff after T, so the state
                                    // becomes no-GPS with red text. gps_alert stays set, so every
                                    // later bad signal repeats this.
                                    if (beforeTIme.getTime() > gps_alert_time.getTime()) {
                                        StatusChange.getInstance().setStatusGpsNONE();
                                        text_status.setTextColor(getResources().getColorStateList(R.color.red));
                                        text_status.setText(R.string.value_status_gps_null_check);
                                    }
                                }
                            }
                        }
                    } else if (distance == 999999999) {

                        // GPS OK restores white text in every state, but the counters and alert
                        // are reset only when ready.
                        StatusChange.getInstance().setStatusGpsOK();

                        text_status.setTextColor(getResources().getColorStateList(R.color.white));

                        if (StatusChange.getInstance().isStatusReady()) {
                            if(bLongCallWait) {
                                text_status.setText(R.string.value_status_long_ready);
                            } else {
                                text_status.setText(R.string.value_status_ready);
                            }

                            gps_count = 0;
                            gps_alert = false;
                        }
                    } else if (distance == 7777777) {
                        // Connection state from the service only changes colour and the
                        // StatusChange TCP flag; the status text itself is left alone.
                        StatusChange.getInstance().setStatusTcpERR();
                        text_status.setTextColor(getResources().getColorStateList(R.color.red));
                    } else if (distance == 777777777) {
                        StatusChange.getInstance().setStatusTcpOK();
                        text_status.setTextColor(getResources().getColorStateList(R.color.white));
                    } else {
                        // Any other distance is an offer. It is handled only in ready or receive
                        // state, only with GPS OK or long-wait mode, and only when ableCall
                        // passes.
                        if (StatusChange.getInstance().isStatusReady()
                                || StatusChange.getInstance().isStatusReceive()) {
                            if (StatusChange.getInstance().isStatusGPS() || bLongCallWait) {

                                if (ableCall() == true) {
                                    testView.setText("1");
                                    Log.d(_TAG, "메시지 수신");
                                    // The constructor order is range, distance, callplace, seq,
                                    // telephone, pre_index, date. The new message replaces the
                                    // field and the StatusChange message, so an offer arriving
                                    // during receive state takes over the button.
                                    message = new Message(intent
                                            .getStringExtra("range"), intent
                                            .getStringExtra("distance"), intent
                                            .getStringExtra("callplace"), intent
                                            .getStringExtra("seq"), intent
                                            .getStringExtra("telephone"), intent
                                            .getStringExtra("pre_index"), intent
                                            .getStringExtra("date"));
                                    StatusChange.getInstance().setMessage(message);

                                    // Keeps the screen on and blurs what is behind the window from
                                    // the first shown offer onward.
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    getWindow().setFlags(
                                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

                                    try {
                                        // Range "0", "1" and "2" pick the 100 m, 300 m and 500 m
                                        // sounds, and any other value including null picks the 1
                                        // km sound; null makes equals throw, which skips the
                                        // button.
                                        if (message.getRange().equals("0")) {
                                            if (sound_type.equals("소리O")) {
                                                sound_pool.play(sound_g100m, 1, 1, 0, 0, 1); // 100m알림
                                            }
                                        } else if (message.getRange()
                                                .equals("1")) {
                                            if (sound_type.equals("소리O")) {
                                                sound_pool
                                                        .play(sound_g300m, 1, 1, 0, 0, 1); // 300m알림
                                            }
                                        } else if (message.getRange().equals("2")) {
                                            if (sound_type.equals("소리O")) {
                                                sound_pool.play(sound_g500m, 1, 1, 0, 0, 1); // 500m알림
                                            }
                                        } else {
                                            if (sound_type.equals("소리O")) {
                                                sound_pool
                                                        .play(sound_g1km, 1, 1, 0, 0, 1); // 1km알림
                                            }
                                        }

                                        // Any exception while showing the offer is swallowed, so
                                        // the offer ends without a catch button.
                                        change_after_callsignal();

                                    } catch (Exception e) {
                                    }

                                } else {
                                    testView.setText("2");
                                }

                            }

                        } else {
                            Log.d("test", "레디 상태가 아님 ");
                        }
                    }

                } catch (final Exception e) {
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is visible only while lost_network is true and is hidden
                        // otherwise.
                        if (intent.getBooleanExtra("lost_network", false))
                            block_area.setVisibility(View.VISIBLE);
                        else
                            block_area.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    private void alertCheckGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the driver must choose; OK opens the location settings
        // screen.
        builder.setMessage("GPS 설정을 하시겠습니까?").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                final Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            }
        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void connect_monitor_ok() {
        Log.d(_TAG, "네트워크 수신이 약할때 ");

    }

    public void notComplateToast() {
        showToast("현재 콜받은 건이없습니다");
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Toasts appear near the top, centred, 150 px below the edge, so they stay clear of the
        // catch button area.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    }

    public synchronized void changeWaitCallText() {
        // Toggles long-wait (stopped) mode and relabels the wait button. Called from the button's
        // click on the UI thread, runOnUiThread runs this right away, so bLongCallWait is already
        // flipped when change_call_ready reads it next.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ready text set here is replaced by the long-wait text when change_call_ready
                // runs after switching into long mode.
                text_status.setTextColor(getResources().getColorStateList(R.color.yellow));
                text_status.setText(R.string.value_status_ready);
                if(! bLongCallWait) {
                    bLongCallWait = true;
                    ((Button)findViewById(R.id.top_wait_btn)).setText("정차콜대기");
                } else {
                    bLongCallWait = false;
                    ((Button)findViewById(R.id.top_wait_btn)).setText("콜대기");
                    // bLongCallWait was just set to false, so this branch always writes the plain
                    // ready text.
                    if(bLongCallWait) {
                        text_status.setText(R.string.value_status_long_ready);
                    } else {
                        text_status.setText(R.string.value_status_ready);
                    }
                }
            }
        });

    }
}
