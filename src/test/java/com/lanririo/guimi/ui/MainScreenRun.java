/*
 * Base for main-screen tests: before each test it signs user 880001 in on the server from
 * TestBackends, a test then calls startMain to build MainActivity, and afterwards the users listed
 * in added are dropped from the server and the activity is taken down. Every test is expected to
 * call startMain so that controller is set when closeScreen runs.
 */
package com.lanririo.guimi.ui;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.TestBackends;

/**
 * A run of the main screen for the signed-in seed user 880001. The users a run adds leave the
 * stand-in afterwards, and the screen is closed, so its fragments leave the EventBus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
abstract class MainScreenRun {
    StandInServer server;
    /**
     * Numbers of the users a test put on the server; closeScreen removes exactly these keys, so
     * whatever a test adds must be recorded here.
     */
    final List<String> added = new ArrayList<>();
    ActivityController<MainActivity> controller;

    @Before
    public void signIn() throws Exception {
        server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
    }

    @After
    public void closeScreen() {
        // Removing from the key set removes the matching user entries from the map itself.
        server.social.users.keySet().removeAll(added);
        controller.pause().stop().destroy();
    }

    MainActivity startMain() {
        // setup() drives the activity through create, start, resume and visible, so its fragments
        // exist when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }
}
