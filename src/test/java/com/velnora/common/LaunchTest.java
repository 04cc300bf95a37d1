package com.velnora.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velnora.AppTestCase;
import com.velnora.common.activity.MainActivity;
import com.velnora.common.activity.R;
import com.velnora.customer.fragments.CopyrightFragment;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

	@Test
	public void signInOpensTheLoginFormWithItsFooter() {
		// next() picks up the MainActivity that tapping sign-in on the launcher started.
		Activity main = next(tapSignIn(start()));
		assertTrue(main instanceof MainActivity);
		for (int id : new int[] {R.id.user, R.id.pass, R.id.accountno, R.id.login_button}) {
			assertNotNull(main.findViewById(id));
		}
		assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.linear2) instanceof CopyrightFragment);
	}
}
