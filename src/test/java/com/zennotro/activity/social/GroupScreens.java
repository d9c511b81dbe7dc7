package com.zennotro.activity.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.fragment.main.SocialFragment;

import apiserver.Store;

import java.util.List;

/** Groups made and opened through the app's own screens (as GroupTest does), for the group plan and post tests. */
abstract class GroupScreens extends AppTest {

    /** Social → Groups on the main screen, both lists loaded. */
    static Fragment groupsTab(MainActivity main) throws Exception {
        settle(); // Main's start-up answers first: they reach the tabs' fragments (setOgranIv)
        click(main, R.id.main_socail_rb);
        SocialFragment social = fragment(main, SocialFragment.class);
        social.getView().findViewById(R.id.social_group_rb).performClick();
        settle();
        return social.getChildFragmentManager().findFragmentByTag("mGroupFragment");
    }

    /** Social → the navigation → "personal group" (or "enterprise group"): a new group with me as its admin. */
    Store.Group createGroup(MainActivity main, String name, boolean enterprise) throws Exception {
        click(main, R.id.main_socail_rb);
        fragment(main, SocialFragment.class).getView().findViewById(R.id.nav_sign_iv).performClick();
        click(next(NavigationActivity.class).screen, enterprise ? R.id.enterprise_group_tv : R.id.personal_group_tv);
        GroupEditActivity edit = next(GroupEditActivity.class).screen;
        type(edit, R.id.name_et, name);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);
        return group(name);
    }

    /** Joins the first recommended group, which asks no approval. */
    void join(MainActivity main) throws Exception {
        View tab = groupsTab(main).getView();
        rows(tab, R.id.group_rv).get(0).findViewById(R.id.join_tv).performClick();
        settle();
    }

    /** The first of my groups. */
    SocialGroupActivity openMyGroup(MainActivity main) throws Exception {
        rows(groupsTab(main).getView(), R.id.join_rv).get(0).performClick();
        SocialGroupActivity page = next(SocialGroupActivity.class).screen;
        settle();
        return page;
    }

    void menu(SocialGroupActivity page, int item) {
        click(page, R.id.more_iv);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    static <T extends Fragment> T fragment(Activity host, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    static List<View> rows(Activity screen, int id) {
        return rows(screen.getWindow().getDecorView(), id);
    }

    Store.Group group(String name) {
        for (Store.Group g : server.store.groups.values()) if (name.equals(g.name)) return g;
        return null;
    }

    Store.Member member(String userName) {
        for (Store.Member m : server.store.members.values()) if (userName.equals(m.userName)) return m;
        return null;
    }
}
