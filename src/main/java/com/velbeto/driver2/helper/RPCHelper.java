/*
 * Wraps a remote XML-RPC service for a driver app. Most public methods show a spinner dialog,
 * start an XMLRPCMethod thread with a server method name and a parameter array that always begins
 * with the device id, and handle the decoded result in a callback. XMLRPCMethod runs the blocking
 * client call off the caller's thread and posts either the callback or callFailed back through a
 * Handler created when it is constructed, so the helper's methods must be called from a thread
 * with a Looper, normally the UI thread. Results drive activity navigation, the order list
 * adapter, a check box and button visibility. All calls share one client, the context used for
 * dialogs, toasts and activity starts, and the telephony values read on demand.
 */
package com.velbeto.driver2.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbeto.driver2.IntroActivity;
import com.velbeto.driver2.LoginActivity;
import com.velbeto.driver2.MainActivity;
import com.velbeto.driver2.Order;
import com.velbeto.driver2.R;
import com.velbeto.driver2.interfaces.ReturnOrderList;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;
import org.xmlrpc.android.XMLRPCFault;

public class RPCHelper {
	 /**
	  * One client is built per helper and shared by every XMLRPCMethod thread it starts, so
	  * several requests can be in flight on it at once.
	  */
	 XMLRPCClient client ;
     private Context context;
     /**
      * Overwritten by each getDevicenum call rather than read back, so it always holds the last
      * value sent.
      */
     private String devicenum;
     private String telnum;
     
	public 	RPCHelper(Context context)
	{
		// The endpoint comes from the rpc.url system property when set, otherwise the built-in
		// default, and is fixed for the life of this helper.
		URI url = URI.create(System.getProperty("rpc.url", "http://driver-server.example/xmlrpc/"));
		client = new XMLRPCClient(url);
        this.context = context;
         }

	private String getDevicenum(){
		// Queried from TelephonyManager on every request; this device id is the first parameter of
		// every server call in this class.
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		devicenum = telManager.getDeviceId();
		   return devicenum;
	   }
	private String getTelnum(){
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		// getLine1Number can return null or an empty string when the SIM does not expose a number;
		// push_gps is its only caller here.
		telnum = telManager.getLine1Number();
		   return telnum;
	   }

	/**
	 * Asks the server whether this device is known and opens MainActivity only when the answer is
	 * true; on false the dialog just closes.
	 */
	public void devicecheck(){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		// Passing the dialog means a failed call also dismisses it and shows the failure toast.
		new XMLRPCMethod("devicecheck", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
				 Boolean check = (Boolean)result;
				 progDialog.dismiss();
				 // The result is unboxed, so the server must return an XML-RPC boolean for this
				 // method.
				 if(check == true)
				 {
					 context.startActivity(new Intent(context, MainActivity.class));
				 }
			 }
		 }).call(new Object[] {getDevicenum() });
	    }
	
	
	/**
	 * Runs without a dialog, so a failed call shows nothing to the user. The result map holds
	 * "listdata" (orders) and "pre_index" (name and pre_index pairs); only the first order is
	 * flattened to strings and handed to returnOrderList.
	 */
	public void recentOrdersearch(final String givendate,final ReturnOrderList returnOrderList){
		new XMLRPCMethod("recentOrdersearch", new XMLRPCMethodCallback() {
		     
			 @SuppressWarnings("unchecked")
			@Override
	        public void callFinished(Object result) 
			 {
				 Map<String,Object> map = (Map<String,Object>)result;
				 Object[] arrlist = (Object[])map.get("listdata");
				 Object[] pre_index = (Object[])map.get("pre_index");
	
				 
				List orderList =  Arrays.asList(arrlist);
				List preIndex =  Arrays.asList(pre_index);
				
				Map<String,String> orderMap = null;
				Map<String,Object> map_notice;
				
				Map<String,String> preIndexMap = new HashMap<String,String>();
				// Builds a lookup from name to pre_index; if a name repeats, the later entry
				// overwrites the earlier one.
				for( Object obj : preIndex){
					map_notice = (Map<String,Object>)obj;
					preIndexMap.put(map_notice.get("name").toString(), map_notice.get("pre_index").toString());
				}
				// An empty listdata leaves orderMap null, so the receiver is pushed null to mean
				// no recent order.
				if( ! orderList.isEmpty()){
					Map<String,Object> order = (Map<String,Object>)orderList.get(0) ;
					orderMap = new HashMap<String,String>();
					orderMap.put("receive_date",order.get("receive_date").toString());
					orderMap.put("receive_time",order.get("receive_time").toString());
					orderMap.put("receive_seq",order.get("receive_seq").toString());
					orderMap.put("cusseq",order.get("cusseq").toString());
					orderMap.put("cusid",order.get("cusid").toString());
					orderMap.put("cusname",order.get("cusname").toString());
					orderMap.put("telephone",order.get("telephone").toString());
					orderMap.put("callsi",order.get("callsi").toString());
					orderMap.put("calldong",order.get("calldong").toString());
					orderMap.put("callplace",order.get("callplace").toString());
					orderMap.put("drvseq",order.get("drvseq").toString());
					orderMap.put("drvno",order.get("drvno").toString());
					orderMap.put("alloc_date",order.get("alloc_date").toString());
					orderMap.put("alloc_time",order.get("alloc_time").toString());
					orderMap.put("alloc_status",order.get("alloc_status").toString());
					orderMap.put("cancel_yn",order.get("cancel_yn").toString());
					orderMap.put("cancel_reason",order.get("cancel_reason").toString());
					orderMap.put("agtid",order.get("agtid").toString());
					// The lookup key is callplace with every '#' removed and cut at the first '/':
					// "Station#3/Gate 2" becomes "Station3/Gate 2", then "Station3". A callplace
					// with no '/' is used whole, and a name not in the lookup yields null.
					String preIndexString = preIndexMap.get( order.get("callplace").toString().replaceAll("#","").split("/")[0]);
					orderMap.put("pre_index",preIndexString);
					// a missing or empty pre_index is stored as an empty string
					if( TextUtils.isEmpty(preIndexString)) 
					{
						orderMap.put("pre_index","");
					}
										
					
				}
				// Runs on the UI thread because the callback is posted through the XMLRPCMethod
				// handler.
				returnOrderList.push(orderMap);
			 }
		     

		 }).call(new Object[] {getDevicenum(), givendate});
		
		
	    }
    /**
     * Each listdata entry becomes an Order built from givendate, giventime, status and callplace,
     * and the list is shown through OrderAdapter.
     */
    public void ordersearch(final String givendate,final ListView listview){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		new XMLRPCMethod("ordersearch", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
		      ArrayList<Order> mvlist  = new ArrayList<Order>();
				 Map<String,Object> map = (Map<String,Object>)result;
				 Object[] arrlist = (Object[])map.get("listdata");
				 Map<String,Object>map_notice;
				   for( Object obj : arrlist){
						map_notice  = (Map<String,Object>)obj;
						mvlist.add(new Order(map_notice.get("givendate").toString(),map_notice.get("giventime").toString(),map_notice.get("status").toString(),map_notice.get("callplace").toString()));
					}
		   // The adapter is replaced on each search, so the list shows only the latest result.
		   OrderAdapter adaper = new OrderAdapter(context, R.layout.detail_row, mvlist);
			   listview.setAdapter(adaper);
				   	// The dialog closes only after the adapter is set, so the spinner covers the
				   	// list update.
				   	progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum(), givendate});
	    }


	/**
	 * Same search as the two-argument form, and also counts rows whose status equals each of two
	 * fixed labels and writes both counts to textSearchResult.
	 */
	public void ordersearch(final String givendate,final ListView listview, final TextView textSearchResult){
		final ProgressDialog progDialog = new ProgressDialog(context);
		System.out.println(givendate);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("please wait....");

		progDialog.show();
		new XMLRPCMethod("ordersearch", progDialog, new XMLRPCMethodCallback() {

			@Override
			public void callFinished(Object result)
			{
				String sTemp;
				int nCancel=0, nSuccess=0;
				ArrayList<Order> mvlist  = new ArrayList<Order>();
				Map<String,Object> map = (Map<String,Object>)result;
				Object[] arrlist = (Object[])map.get("listdata");
				Map<String,Object>map_notice;
				for( Object obj : arrlist){
					map_notice  = (Map<String,Object>)obj;
					mvlist.add(new Order(map_notice.get("givendate").toString(),map_notice.get("giventime").toString(),map_notice.get("status").toString(),map_notice.get("callplace").toString()));
					// The status is cast to String here, so the server must send it as a string
					// for the comparisons below.
					sTemp =(String)map_notice.get("status");
					if (sTemp.equals("취소")) nCancel++;
					if (sTemp.equals("완료")) nSuccess++;
				}
				OrderAdapter adaper = new OrderAdapter(context, R.layout.detail_row, mvlist);
				// The success count is formatted first and the cancel count second: 3 and 1 give
				// the text with 3 and then 1.
				sTemp = String.format("검색결과 : 완료 :%d건 취소 : %d건",nSuccess,nCancel);
				listview.setAdapter(adaper);
				textSearchResult.setText(sTemp);
				progDialog.dismiss();
			}
		}).call(new Object[] {getDevicenum(), givendate});
	}


	/**
	 * The inverse of devicecheck: it opens LoginActivity only when the server reports false; on
	 * true the user stays on the current screen.
	 */
	public void devicecheck2(){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		new XMLRPCMethod("devicecheck", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
				 Boolean check = (Boolean)result;
				 progDialog.dismiss();
				 if(check == false)
				 {
					 context.startActivity(new Intent(context, LoginActivity.class));
				 }

			 }
		 }).call(new Object[] {getDevicenum() });
	    }
	 
    //login
    public void login(String loginid,String password,String callnum,String version){
    	// The context must be an Activity, since both outcomes finish it before starting the next
    	// screen.
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		progDialog.show();
		
		new XMLRPCMethod("login", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
				 String check = (String)result;
				 progDialog.dismiss();
				 // Only the exact string "success" counts as a login; any other string is treated
				 // as an error message from the server.
				 if( check.toString().equals("success"))
				 {
					 ((Activity) context).finish();
					 context.startActivity(new Intent(context, MainActivity.class));
				 }
				 else
				 {
					 // The server's own text is shown, placed 150 pixels below the top centre.
					 Toast toast = Toast.makeText(context, check.toString(),Toast.LENGTH_SHORT);
					 toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 150);
					 toast.show();
					 ((Activity) context).finish();
					 context.startActivity(new Intent(context, LoginActivity.class));
				 }
			 
			 }
		 }).call(new Object[] {getDevicenum(),URLEncoder.encode(loginid),URLEncoder.encode(password),URLEncoder.encode(callnum),URLEncoder.encode(version)});
	    }
	
	//xmlrpc push noregistration

	public void nopush(){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		// The result is ignored; the callback only closes the dialog.
		new XMLRPCMethod("nopush", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			  	progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum() });
	    }
	//xmlrpc delete, then return to the intro screen with EXIT_CASE
	public void delete(){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		new XMLRPCMethod("delete", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
				// The toast and the IntroActivity start happen whatever value the server returns,
				// as long as the call itself succeeded.
				Toast.makeText(context, "종료 되었습니다. ", Toast.LENGTH_LONG).show();
			  	progDialog.dismiss();
			  	Intent intend = new Intent(context, IntroActivity.class);
				// EXIT_CASE travels as an Intent extra set to true for IntroActivity to read.
				intend.putExtra("EXIT_CASE", true);
				context.startActivity(intend);

			 }
		 }).call(new Object[] {getDevicenum() });
	    }
	
    //xmlrpc accept call
   public void call_accept(String seq,String telephone,String customer_name,String call_si,String call_dong,String call_place,String call_number,String cusid,String distince,String date){
    	// Sends the device id followed by the ten call fields in this order; the server answers
    	// with a boolean saying whether the call could still be accepted.
    	final ProgressDialog progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait... ");
		progDialog.show();
		
		new XMLRPCMethod("call_receive_accept", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
				 System.out.println("77");
				 Boolean call_yn = (Boolean)result;
				 System.out.println("***********************************************************");
				 System.out.println("***********************************************************");
				 System.out.println("***********************************************************");
				 System.out.println("***********************************************************");
				 System.out.println("***********************************************************");
				 System.out.println(call_yn+"   receive seq ::"+seq);
				 System.out.println("***********************************************************");
				
				Toast.makeText(context, "콜 확인중입니다. ", Toast.LENGTH_LONG).show();
				// The result is unboxed, so a boolean from the server is required.
				if(call_yn)
				 {
					 System.out.println("###########################################################");
					 progDialog.setMessage("처리가 되었습니다.");	            
				 }else
				 {
					 System.out.println("-----------------------------------------------------------");
					 progDialog.setMessage("요청직전에 취소되었습니다. ");
				 }
			 	
			 	// keep the result message visible for three seconds
			 	Handler handler = new Handler();
				// The callback runs on the UI thread, so this Handler binds to its Looper and the
				// delayed dismiss runs there 3000 ms later.
				handler. postDelayed(new Runnable()
				{
					public void run()
				   {
						progDialog.dismiss();
				   }
				}, 3000);
			 }
		 }).call(new Object[] {getDevicenum(),seq,telephone,customer_name,call_si,call_dong,call_place,call_number,cusid,distince,date});
	    }
    public void push(){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		// Mirrors nopush: the result is ignored and the callback only closes the dialog.
		new XMLRPCMethod("push", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			  	progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum() });
	    }


	public void registration(String registration_id){

		// Runs without a dialog and ignores the result, so the registration id is sent
		// fire-and-forget and failures only reach the log.
		new XMLRPCMethod("registration", new XMLRPCMethodCallback() {

			@Override
			public void callFinished(Object result)
			{

			}
		}).call(new Object[] {getDevicenum(), registration_id });
	}


	//usercheck reads the push state into the "check_push" check box
	public void usercheck(final Map<String, Object> views){
    	// views must map "check_push" to a CheckBox; the server's "push" value of "1" ticks it,
    	// and any other value clears it.
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		new XMLRPCMethod("usercheck", progDialog, new XMLRPCMethodCallback() {
		     
			 @SuppressWarnings("unchecked")
			 @Override
	        public void callFinished(Object result) 
			 {
				 Map<String,Object>map;
				 map = (Map<String,Object>)result;
				 if((map.get("push").toString()).equals("1"))
				 {
					 ((CheckBox) views.get("check_push")).setChecked(true);;
				 }
				 else
				 {
					 ((CheckBox) views.get("check_push")).setChecked(false);;
				 }
			 	// The dialog closes after the check box is set, so the user sees the final state
			 	// when it disappears.
			 	progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum() });
	    }
   
    public void get_orders(String aa,String loginid){
    	
		// Only the device id and loginid are sent; the result is ignored and no dialog is shown.
		new XMLRPCMethod("get_orders", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 }).call(new Object[] {getDevicenum(), loginid});
	    }


    
    /**
     * Sends the device id, the line number and the coordinates as strings, fire-and-forget with no
     * dialog.
     */
    public void push_gps(String latitude,String longitude){
		new XMLRPCMethod("push_gps", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 }).call(new Object[] {getDevicenum(),getTelnum(),latitude,longitude });
	    }
    /**
     * views must map "getoff", "cancel", "yes" and "no" to Buttons and "status" to a TextView.
     * True shows getoff and cancel and removes yes and no; false removes getoff and cancel and
     * hides yes and no while keeping their space.
     */
    public void run(final Map<String, Object> views,String receiveid){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		new XMLRPCMethod("run", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			  Boolean check = (Boolean)result;
              if(check == true)
              {
            	  ((Button) views.get("getoff")).setVisibility(View.VISIBLE);
  				  ((Button) views.get("cancel")).setVisibility(View.VISIBLE);
  				  ((Button) views.get("yes")).setVisibility(View.GONE);
  				  ((Button) views.get("no")).setVisibility(View.GONE);
  				  ((TextView) views.get("status")).setText("손님 탑승");	
              }
              else
              {
            	  ((Button) views.get("getoff")).setVisibility(View.GONE);
  				  ((Button) views.get("cancel")).setVisibility(View.GONE);
  				  ((Button) views.get("yes")).setVisibility(View.INVISIBLE);
  				  ((Button) views.get("no")).setVisibility(View.INVISIBLE);
  				  ((TextView) views.get("status")).setText("콜 대기중");	
              }
			  progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum(),receiveid });
	    }
  
    public void norun(){
    	XMLRPCMethod norun = new XMLRPCMethod("norun", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 });
		// XMLRPCMethod is a Thread, so each request needs a fresh instance; call starts it and can
		// be used only once.
		norun.call(new Object[] {getDevicenum() });
	    }
    
    
    public void seq_report(String seq){
    	// The next helpers share one shape: the device id plus at most one value, no dialog and an
    	// empty callback.
    	XMLRPCMethod seq_report = new XMLRPCMethod("seq_report", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 });
		seq_report.call(new Object[] {getDevicenum(), seq});
	    }
    
    
    public void guest_message(String message){
    	XMLRPCMethod guest_message = new XMLRPCMethod("guest_message", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 });
		guest_message.call(new Object[] {getDevicenum() ,message});
	    }
    
    public void driver_ready(){
    	XMLRPCMethod driver_ready = new XMLRPCMethod("driver_ready", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 });
		driver_ready.call(new Object[] {getDevicenum() });
	    }
    public void seq_cancel(String message){
    	XMLRPCMethod seq_cancel = new XMLRPCMethod("seq_cancel", new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 }
		 });
		seq_cancel.call(new Object[] {getDevicenum(),message  });
	    }
    
    
    public void login (Boolean check,String loginid,String password)
	{
    	// Sends the device id, the check flag and the encoded id and password; the result is only
    	// unboxed and the dialog closed, with no navigation.
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		new XMLRPCMethod("login", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
				  Boolean check = (Boolean)result;	
				  progDialog.dismiss();
				 
			 }
		 }).call(new Object[] {getDevicenum(),check,URLEncoder.encode(loginid),URLEncoder.encode(password)  });
	}

    
    
    public void receive_call(String seq){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");

		progDialog.show();
		// The Boolean result is read but does not change what happens next; only the dialog is
		// closed.
		new XMLRPCMethod("receive_call", progDialog, new XMLRPCMethodCallback() {

			 @Override
	        public void callFinished(Object result)
			 {
			 Boolean check = (Boolean)result;

				progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum(),seq});
	    }

    public void receive_call_no(String seq){
    	final ProgressDialog progDialog = new ProgressDialog(context);	
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		progDialog.setMessage("please wait....");
		
		progDialog.show();
		// Same shape as receive_call, aimed at the server's "receive_call_no" method.
		new XMLRPCMethod("receive_call_no", progDialog, new XMLRPCMethodCallback() {
		     
			 @Override
	        public void callFinished(Object result) 
			 {
			 Boolean check = (Boolean)result;

				progDialog.dismiss();
			 }
		 }).call(new Object[] {getDevicenum(),seq});
	    }

    // runs the XML-RPC call on its own thread and posts the result, or its failure, to the thread that created it
    class XMLRPCMethod extends Thread {
    	/**
    	 * Created in the constructor, so it posts back to the Looper of the thread that built this
    	 * request, not the one it runs on.
    	 */
    	private Handler handler;
    	private String method;
    	private Object[] params;
    	private XMLRPCMethodCallback callBack;
    	/**
    	 * Null for requests built with the two-argument constructor; that choice decides whether a
    	 * failure is shown to the user.
    	 */
    	private ProgressDialog progDialog;
    	
    	public XMLRPCMethod(String method, XMLRPCMethodCallback callBack) {    		
    		this.method = method;
    		this.callBack = callBack;
    		handler = new Handler(); 		
    	}

    	public XMLRPCMethod(String method, ProgressDialog progDialog, XMLRPCMethodCallback callBack) {
    		// Chains to the two-argument constructor so the handler is also created here.
    		this(method, callBack);
    		this.progDialog = progDialog;
    	}
    	
    	public void call() {
    		// Sends the request with a null parameter array.
    		call(null);
    	}
    	
    	public void call(Object[] params) {
    		this.params = params;
    		// Thread.start throws IllegalThreadStateException if the same instance is started
    		// twice.
    		start();
    	}
    	
    	@Override
    	public void run() {
    		try {

    			// Blocks this worker thread for the whole network round trip; the value is
    			// whatever the XML-RPC response decodes to.
    			final Object result = client.callEx(method, params);
    			// The callback is posted rather than called here, so it may touch views and
    			// dialogs safely on the handler's thread.
    			handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callFinished(result);
					}
				});
    		} catch (final XMLRPCFault e) {
				// A fault returned by the server and a transport or parse error both end in the
				// same log entry and callFailed.
				handler.post(new Runnable() {
    				@Override
    				public void run() {
    					Log.d("Test", "error", e);
    					callFailed();
    				}
    			});
    		} catch (final XMLRPCException e) {
				handler.post(new Runnable() {
    				@Override
    				public void run() {
    					Log.d("Test", "error", e);
    					callFailed();
    				}
    			});
    		}
    		
		}

    	// no callback runs for a failed call: close its progress dialog and say that it failed
    	private void callFailed() {
    		// Requests made without a dialog fail silently apart from the log entry.
    		if (progDialog != null) {
    			progDialog.dismiss();
    			Toast.makeText(context, "서버 요청이 실패했습니다. ", Toast.LENGTH_LONG).show();
    		}
    	}
    }



    /**
     * Receives the decoded XML-RPC value, which callers cast to Boolean, String, Map or Object[]
     * according to the method; it always runs on the handler's thread.
     */
    interface XMLRPCMethodCallback {		
    	public void callFinished(Object result);    
    }
    
    
    
	/**
	 * Shows Order rows in the detail_row layout, filling the date, time, status and call place
	 * fields.
	 */
	public class OrderAdapter extends ArrayAdapter<Order>
	{
		private ArrayList<Order> items;
		public OrderAdapter(Context context, int textViewResourceId,ArrayList<Order> items) 
		{
			// The same list is passed to ArrayAdapter, so its count and items match the positions
			// used in getView.
			super(context, textViewResourceId, items);
			this.items = items;
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			// A recycled row is reused as is and only rebound; a new row is inflated only when
			// none is offered.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent means the root view's layout params from the XML
				// are not applied.
				v = vi.inflate(R.layout.detail_row, null);
			}
			Order order = items.get(position);
			if (order != null)
			{
				TextView text_givendate = (TextView) v.findViewById(R.id.text_givendate);
				// Each view is checked for null, so the row still binds if the layout lacks one of
				// the four text views.
				if (text_givendate != null) 
				{
					text_givendate.setText(order.getgivendate());	                            
					}
				TextView text_giventime = (TextView) v.findViewById(R.id.text_giventime);
				if (text_giventime != null) 
				{
					text_giventime.setText(order.getgiventime());	                            
					}

				TextView text_status = (TextView) v.findViewById(R.id.text_status);
				if (text_status != null) 
				{
					text_status.setText(order.getstatus());	                            
					}
				TextView text_callplace = (TextView) v.findViewById(R.id.text_callplace);
				if (text_callplace != null) 
				{
					text_callplace.setText(order.getcallplace());	                            
					}
				}
			return v;
		}
	}		
}
