/*
 * Builds a settings screen with a push checkbox and a delete button. On opening, it hands the
 * checkbox to RPCHelper.usercheck. After that, each checkbox click or delete press opens a
 * confirmation dialog. The Yes branch of that dialog calls the matching RPCHelper method: push,
 * nopush or delete. Nothing is stored in this activity beyond the two view references.
 */
package com.velbeto.driver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.velbeto.driver2.helper.RPCHelper;

import java.util.HashMap;
import java.util.Map;

public class SetActivity extends Activity {

	CheckBox check_push;
	Button set_delete_btn;
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	this.setContentView(R.layout.set);
    	
    	// The checkbox goes to usercheck in a raw map under the key "check_push", before its click
    	// listener below is attached.
    	Map params = new HashMap();
    	params.put("check_push", (CheckBox)findViewById(R.id.check_push));
    	
		RPCHelper rpc = new RPCHelper(this);
		rpc.usercheck(params);
    	
    	check_push = (CheckBox) findViewById(R.id.check_push);
    	// By the time onClick runs, the checkbox already shows its new state. So checked means the
    	// user asked to turn push on, and unchecked means off.
    	check_push.setOnClickListener(new View.OnClickListener() {
    		public void onClick (View view) {
				if (check_push.isChecked()) {
					DialogPush();
				} else {
					DialogNoPush();
				}
    		}
		});
    	
    	set_delete_btn = (Button) findViewById(R.id.set_delete_btn);
    	set_delete_btn.setOnClickListener(new View.OnClickListener() {
    		public void onClick (View view) {
				DialogDelete();
    		}
		});
    }
    
    private void DialogDelete() {
		// Yes shows a toast, calls delete, closes this screen and opens LoginActivity. No leaves
		// everything as it was.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.ProgramDeleteTitle)
		.setMessage(R.string.ProgramDelete)
		.setPositiveButton(R.string.Yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(SetActivity.this, "아이디가 삭제 되었습니다. ", 
						Toast.LENGTH_LONG).show();

				RPCHelper rpc = new RPCHelper(SetActivity.this);
				rpc.delete();

	    		// finish only marks this activity as finishing, so the startActivity call after it
	    		// still works. Back from the login screen then does not return here.
	    		finish();
				startActivity(new Intent(SetActivity.this, LoginActivity.class));
			}
		}).setNegativeButton(R.string.No,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
    
    private void DialogNoPush() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.ProgramNoPushTitle)
		.setMessage(R.string.ProgramNoPushMessage)
		.setPositiveButton(R.string.Yes, 
				new DialogInterface.OnClickListener() {
			// Only the toast and the nopush call happen here. The checkbox stays cleared, as the
			// click left it.
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(SetActivity.this, "푸쉬서비스가 해제 되었습니다. ", 
						Toast.LENGTH_LONG).show();

				RPCHelper rpc = new RPCHelper(SetActivity.this);
				rpc.nopush();
			}
		}).setNegativeButton(R.string.No,
				new DialogInterface.OnClickListener() {
			// Cancelling, by No or by closing the dialog, puts the checkbox back to checked, because
			// the click had already cleared it before the dialog opened.
			public void onClick(DialogInterface dialog, int which) {
				check_push.setChecked(true);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				check_push.setChecked(true);
			}
		}).show();
	}

    
    private void DialogPush() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.ProgramPushTitle)
		.setMessage(R.string.ProgramPushMessage)
		.setPositiveButton(R.string.Yes, 
				new DialogInterface.OnClickListener() {
			// A C2DM registration request is started as a service call to the Google services
			// framework package. The toast and push() then run at once, without waiting for its
			// outcome.
			public void onClick(DialogInterface dialog, int which) {
				Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gsf");
				//app가 등록 된경우 ID를 받기위해 등록된 앱의 정보를 가져옴
				registrationIntent.putExtra("app",
						PendingIntent.getBroadcast(SetActivity.this, 0, new Intent(), 0)); // boilerplate
				registrationIntent.putExtra("sender", "push-sender@example.com");
				startService(registrationIntent);

				Toast.makeText(SetActivity.this, "푸쉬서비스가 신청 되었습니다. ", 
						Toast.LENGTH_LONG).show();
				
				RPCHelper rpc = new RPCHelper(SetActivity.this);
				rpc.push();
			}
		}).setNegativeButton(R.string.No,
				new DialogInterface.OnClickListener() {
			// Cancelling, by No or by closing the dialog, clears the checkbox again, which keeps it
			// matching the server, where push was never turned on.
			public void onClick(DialogInterface dialog, int which) {
				check_push.setChecked(false);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				check_push.setChecked(false);
			}
		}).show();
	}
}
