package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.mobile.canaraepassbook.RegistrationFlowTest.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MPIN login against the stand-in bank server after registering through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final RegistrationFlowTest server = new RegistrationFlowTest();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Intent login(Intent start, String mpin) throws Exception {
        EbookLoginActivity screen = open(start, EbookLoginActivity.class);
        // the sixth digit sends LOGIN by itself
        ((EditText) screen.findViewById(R.id.mpin)).setText(mpin);
        return await(screen);
    }

    /** A wrong MPIN shows the server's attempts message; the right one opens home. */
    @Test
    public void rightMpinOpensHome() throws Exception {
        Intent start = register("135792");
        assertNull(login(start, "246801"));
        assertEquals("Invalid MPIN, 2 attempt(s) remaining.", message());
        assertEquals(EbookHomeActivity.class.getName(), login(start, "135792").getComponent().getClassName());
    }
}
