package com.zennotro.activity.login;

import static org.junit.Assert.assertNotNull;

import com.zennotro.AppTest;
import com.zennotro.activity.MainActivity;

import org.junit.Test;

public class AccountTest extends AppTest {

    @Test
    public void registerThenLogIn() throws Exception {
        MainActivity main = signedIn("walker");
        assertNotNull(main);
    }
}
