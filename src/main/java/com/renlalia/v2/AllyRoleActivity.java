/*
 * Lets the user edit one alliance member's role name and six permission checkboxes. onCreate shows
 * a bare progress bar, then bindUI reads the member, owner id and ally id from the intent extras,
 * inflates the real layout and wires the buttons, and bindRoles copies the member's permission
 * bits into the checkboxes. The setting button rebuilds the member's mask from the checkboxes,
 * caches the member, broadcasts an AllyPermission as JSON and finishes with result 12. When the
 * member is the owner, it is given manager permission and every checkbox is locked.
 */
package com.renlalia.v2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.renlalia.activity.CustomizeActivity;
import com.renlalia.baidu.R;
import com.renlalia.broadcast.Orderbroadcast;
import com.renlalia.client.AllyMember;
import com.renlalia.client.AllyPermission;
import com.renlalia.client.JsonParseUtil;
import com.renlalia.utils.CacheMgr;

public class AllyRoleActivity extends CustomizeActivity implements OnCheckedChangeListener{
   /**
    * Read from the "member" extra, then changed in place by the setting button before it is
    * cached.
    */
   private AllyMember member;
   private Button btn_Setting;
   private CheckBox chk_roleadmin;
   private CheckBox chk_deletemember;
   private CheckBox chk_modify_desc;
   private CheckBox chk_diplomacy;
   private CheckBox chk_sendmsg;
   private CheckBox chk_invite;
   private Resources resource;
   private EditText roleName;
   /**
    * Is -1 when the extra is missing; it is compared with the member's user id to decide whether
    * the checkboxes are locked.
    */
   private int ownerID;
   private int allyID;
   @Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must run before the first setContentView, or the window feature cannot be requested.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	resource = getResources();
	// The bar is on screen only briefly, because bindUI, called in the same method, replaces it
	// with the layout.
	ProgressBar bar = new ProgressBar(this);
	bar.setLayoutParams(new ViewGroup.LayoutParams(200,200));
	setContentView(bar);
	bindUI();
   }
    void bindUI()
    {
    	Bundle bundle = getIntent().getExtras();
    	// Expects the extras bundle and a "member" entry, since getUserID is called on the result
    	// straight away.
    	member = (AllyMember) bundle.getSerializable("member");
    	ownerID = bundle.getInt("owner",-1);
    	
    	allyID = bundle.getInt("ally_id",-1);
    	// The owner gets manager permission before bindRoles reads the bits, so the owner's boxes
    	// show that set.
    	if(ownerID == member.getUserID()) member.setManagerPermission();
    	setContentView(R.layout.ally_role_setting_layout);
        btn_Setting = findViewById(R.id.ally_role_btn_setting);
        Button btn_close = findViewById(R.id.ally_role_btn_close);
        btn_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();	
			}});
        btn_Setting.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    // Disabled at once so a second tap before finish cannot send a second broadcast.
			    btn_Setting.setEnabled(false);
			    String name = roleName.getText().toString();
			    member.setRoleName(name);
			    // Resetting to 0 first means a box left unchecked drops its bit; each checked box
			    // then passes its own bit, so role admin plus invite passes 1 and 32.
			    member.setPermission(0);
			    // permission bits: 1 role admin, 2 delete member, 4 modify description,
			    // 8 diplomacy, 16 send message, 32 invite
			    if(chk_roleadmin.isChecked()) member.setMask(1);
			    if(chk_deletemember.isChecked())member.setMask(2);
			    if(chk_diplomacy.isChecked())member.setMask(8);
			    if(chk_invite.isChecked())member.setMask(32);
			    if(chk_modify_desc.isChecked())member.setMask(4);
			    if(chk_sendmsg.isChecked())member.setMask(16);
			    AllyPermission permission = new AllyPermission();
			    permission.setRoleName(name);
			    // Read only after all setMask calls, so the mask holds every checked box.
			    permission.setAllowMask(member.getPermission());
			    permission.setAllyID(allyID);
			    permission.setUserID(member.getUserID());
			    // The updated member goes into the cache before the broadcast and before the
			    // activity finishes.
			    CacheMgr.addCache("_ally_member", member);
			    Orderbroadcast.sendCommandName( "com.renlalia.v2.AllyActivity",
						5255, "setallypermission",
						JsonParseUtil.conventObjectToJson(permission));
			    setResult(12);
			    finish();
				
			}
        	
        });
        // The title is the setting-button text, the username in single quotes, then the role text.
        String allyName = resource.getString(R.string.ally_role_btn_setting) + "'" +
				member.getUsername() + "'" + resource.getString(R.string.ally_role);
        TextView title = findViewById(R.id.ally_role_title);
        roleName = findViewById(R.id.ally_role_txt_name);
		title.setText(allyName);
		roleName.setText(member.getRoleName());
		chk_roleadmin = findViewById(R.id.ally_role_chk_roleadmin);
		chk_deletemember = findViewById(R.id.ally_role_chk_deletemember);
		chk_modify_desc = findViewById(R.id.ally_role_chk_modify_desc);
		chk_diplomacy = findViewById(R.id.ally_role_chk_diplomacy);
		chk_sendmsg = findViewById(R.id.ally_role_chk_sendmsg);
		chk_invite = findViewById(R.id.ally_role_chk_invite);
		bindRoles();
   }
   void bindRoles()
   {
	   // Each box uses the same bit as the setting button: 1, 2, 4, 8, 16, 32.
	   chk_roleadmin.setChecked(member.checkPermission(1));
	   chk_deletemember.setChecked(member.checkPermission(2));
	   chk_modify_desc.setChecked(member.checkPermission(4));
	   chk_diplomacy.setChecked(member.checkPermission(8));
	   chk_sendmsg.setChecked(member.checkPermission(16));
	   chk_invite.setChecked(member.checkPermission(32));
	   if(ownerID == member.getUserID())
	   {
		   chk_roleadmin.setEnabled(false);
		   chk_deletemember.setEnabled(false);
		   chk_modify_desc.setEnabled(false);
		   chk_diplomacy.setEnabled(false);
		   chk_sendmsg.setEnabled(false);
		   chk_invite.setEnabled(false);
	   }
   }
	@Override
	public void onCheckedChanged(
			CompoundButton buttonView,
			boolean isChecked) {
         // Only a box being checked does anything; its tag must hold an AllyPermission, whose six
         // bits are copied into the boxes.
         if(isChecked)
         {
        	 AllyPermission per = (AllyPermission) buttonView.getTag();
        	 chk_deletemember.setChecked(per.checkPermission(2));
        	 chk_diplomacy.setChecked(per.checkPermission(8));
        	 chk_invite.setChecked(per.checkPermission(32));
        	 chk_modify_desc.setChecked(per.checkPermission(4));
        	 chk_roleadmin.setChecked(per.checkPermission(1));
        	 chk_sendmsg.setChecked(per.checkPermission(16));
         }
	}
}
