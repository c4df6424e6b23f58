/*
 * Opens AllyRoleActivity under Robolectric with a member (id 5, name, role name, permission mask),
 * an owner id and ally id 3. It checks the six permission boxes against the mask, the owner case,
 * the setting command sent to GameServerStub with the mask rebuilt from the boxes, the close
 * button, and copying a tagged role's mask into the boxes.
 */
package com.renlalia.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.baidu.R;
import com.renlalia.client.AllyMember;
import com.renlalia.client.AllyPermission;
import com.renlalia.stub.GameServerStub;
import com.renlalia.utils.CacheMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ally role screen. */
@RunWith(RobolectricTestRunner.class)
public class AllyRoleTest {
	/**
	 * The box at index i stands for permission bit 1 << i, so the six boxes span masks 0 to 63.
	 */
	private static final int[] BOXES = { R.id.ally_role_chk_roleadmin, R.id.ally_role_chk_deletemember,
			R.id.ally_role_chk_modify_desc, R.id.ally_role_chk_diplomacy, R.id.ally_role_chk_sendmsg,
			R.id.ally_role_chk_invite };
	private AllyMember member = new AllyMember();
	private AllyRoleActivity screen;

	private void open(int owner, int permission) {
		member.setUserID(5);
		member.setUsername("bob");
		member.setRoleName("将军");
		member.setPermission(permission);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AllyRoleActivity.class).putExtra("member", member)
				.putExtra("owner", owner).putExtra("ally_id", 3);
		screen = Robolectric.buildActivity(AllyRoleActivity.class, i).setup().get();
		// Reads the member back from the screen's intent, so assertSame can check that the screen
		// caches that very object.
		member = (AllyMember) screen.getIntent().getSerializableExtra("member");
	}

	/** The boxes' checked state as permission bits 1, 2, 4, 8, 16, 32. */
	private int checked() {
		int mask = 0;
		for (int i = 0; i < BOXES.length; i++)
			if (box(i).isChecked())
				mask |= 1 << i;
		return mask;
	}

	private CheckBox box(int i) {
		return screen.findViewById(BOXES[i]);
	}

	@Test
	public void showsTheMembersRoleAndPermissions() {
		// Owner 9 differs from member 5, so mask 1 | 8 = 9 should check boxes 0 and 3 and leave
		// them enabled.
		open(9, 1 | 8);
		assertEquals("设置'bob'的职位", ((TextView) screen.findViewById(R.id.ally_role_title)).getText().toString());
		assertEquals("将军", ((EditText) screen.findViewById(R.id.ally_role_txt_name)).getText().toString());
		assertEquals(1 | 8, checked());
		assertTrue(box(0).isEnabled());
	}

	@Test
	public void ownerHoldsEveryPermissionAndCannotChangeIt() {
		// Owner 5 is the member himself: every box is expected to be checked (63) and disabled,
		// whatever the stored mask.
		open(5, 0);
		assertEquals(63, checked());
		for (int i = 0; i < BOXES.length; i++)
			assertFalse(box(i).isEnabled());
	}

	@Test
	public void settingSendsTheCheckedMaskAndFinishes() throws Exception {
		try (GameServerStub server = new GameServerStub(StartExample.port(), "")) {
			open(9, 1);
			// Mask 1 becomes boxes 1 and 5: 2 + 32 = 34, the allowMask the command must carry.
			box(0).setChecked(false);
			box(1).setChecked(true);
			box(5).setChecked(true);
			((EditText) screen.findViewById(R.id.ally_role_txt_name)).setText("队长");
			screen.findViewById(R.id.ally_role_btn_setting).performClick();
			StartExample.await(() -> server.received().contains(
					"setallypermission {\"roleName\":\"队长\",\"allowMask\":34,\"allyID\":3,\"userID\":5}"));
			AllyMember cached = (AllyMember) CacheMgr.getCache("_ally_member");
			assertSame(member, cached);
			assertEquals(34, cached.getPermission());
			// Result code 12 is what the screen is expected to return after a successful setting.
			assertEquals(12, shadowOf(screen).getResultCode());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void closeFinishes() {
		open(9, 0);
		screen.findViewById(R.id.ally_role_btn_close).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void checkingATaggedRoleCopiesItsPermissions() {
		open(9, 63);
		CheckBox role = new CheckBox(screen);
		AllyPermission p = new AllyPermission();
		p.setAllowMask(2 | 16);
		role.setTag(p);
		// An unchecked tagged box leaves the boxes alone; checking it replaces the mask with the
		// tag's 2 | 16 = 18.
		screen.onCheckedChanged(role, false);
		assertEquals(63, checked());
		screen.onCheckedChanged(role, true);
		assertEquals(2 | 16, checked());
	}
}
