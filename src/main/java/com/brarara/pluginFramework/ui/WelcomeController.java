/*
 * Drives a three-page first-run welcome pager. The constructor reads the "isfirstused" preference;
 * if it is set and AppConfig.showWelcomePages allows, setupPages inflates the welcome stub, builds
 * the pages, wires the enter button and the page-change listener, sets up the dot indicator and
 * posts a delayed first-page animation. Later page changes come back through selectDot and
 * playPageAnimation. The enter button calls finishWelcome, which hides the welcome layout and,
 * when hosted by WelcomeActivity, moves on to CameraActivity; markFirstUseDone stores that the
 * pages were seen.
 */
package com.brarara.pluginFramework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.config.AppConfig;
import com.brarara.camerabox.BitmapUtils;
import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.FadeInAnimation;
import com.brarara.camerabox.ChainedAnimation;
import com.brarara.camerabox.TimedChainedAnimation;
import com.brarara.camerabox.WelcomeActivity;
import com.brarara.camerabox.WelcomePagerAdapter;
import com.geangyun.beautifulcamera.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeController {

    /**
     * True unless the host is WelcomeActivity; decides the delay before the first animation and
     * whether finishWelcome opens the camera.
     */
    private boolean stayOnWelcome = true;
    /**
     * Only isFirstUse sets this and setupPages reads it, so isFirstUse must run first; the
     * constructor ensures that because it is the first operand of the && and is always evaluated.
     */
    private boolean firstUse;

    private ViewStub pageStub;
    private Activity activity;
    private ImageView[] dots;
    private ViewPager pager;
    private int currentDot;

    private View pageOneCircle;
    private View pageOneCamera;
    private View pageOneSome;

    private View pageTwoRoadman;
    private View pageTwoRoadmanTitle;
    private View pageTwoSelf;
    private View pageTwoSelfTitle;

    private View pageThreeBeautiful;
    private View pageThreeBeautifulTitle;
    private View pageThreeEffect;
    private View pageThreeEffectTitle;
    View enterButton;

    private WelcomePagerAdapter pagerAdapter;

    public WelcomeController(Activity activity) {

        this.activity = activity;
        if (isFirstUse() && AppConfig.showWelcomePages) {
            setupPages();
        }

    }

    /**
     * A disabled dot marks the selected page. Positions outside 0..2, or equal to the current one,
     * change nothing, so the three-entry dots array is never indexed out of range.
     */
    final void selectDot(int position) {
        if (position >= 0 && position <= 2 && currentDot != position) {
            dots[position].setEnabled(false);
            dots[currentDot].setEnabled(true);
            currentDot = position;
        }
    }

    /**
     * Positions other than 0, 1 and 2 play nothing.
     */
    final void playPageAnimation(int position) {
        switch (position) {
            case 0:
                playPageOneAnimation();
                break;
            case 1:
                playPageTwoAnimation();
                break;
            case 2:
                playPageThreeAnimation();
                break;
        }
    }

    /**
     * Uses the first three children of welcome_dots_parent, which must be ImageViews; each is
     * enabled and tagged with its index, then dot 0 is disabled to mark the starting page.
     */
    private void setupDots() {
        LinearLayout layout = activity.findViewById(R.id.welcome_dots_parent);
        layout.setVisibility(View.VISIBLE);
        dots = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            dots[i] = (ImageView) layout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setTag(Integer.valueOf(i));
        }

        currentDot = 0;
        dots[currentDot].setEnabled(false);
    }

    /**
     * Passes pageOneCamera together with a chain whose next nodes are pageOneCircle and then
     * pageOneSome; each node holds the one after it, and null ends the chain.
     */
    private void playPageOneAnimation() {
        BitmapUtils.playTimedAnimation(pageOneCamera, new TimedChainedAnimation(pageOneCircle,
                        new ChainedAnimation(pageOneSome, null, 400, 0),
                        1000, 0), 400
        );
    }

    private void playPageTwoAnimation() {
        BitmapUtils.playChainedAnimation(pageTwoRoadman, new ChainedAnimation(pageTwoRoadmanTitle,
                        new TimedChainedAnimation(pageTwoSelf,
                                new ChainedAnimation(pageTwoSelfTitle, null, 400, 0),
                                400, 500),
                        400, 0), 400
        );
    }

    /**
     * Same nesting as page two, with the enter button fading in as the final node after the effect
     * title.
     */
    private void playPageThreeAnimation() {
        BitmapUtils.playChainedAnimation(pageThreeBeautiful, new ChainedAnimation(pageThreeBeautifulTitle,
                        new TimedChainedAnimation(pageThreeEffect,
                                new ChainedAnimation(pageThreeEffectTitle,
                                        new FadeInAnimation(enterButton, null, 2000, 0),
                                        400, 0),
                                400, 500),
                        400, 0), 400
        );
    }

    /**
     * A missing key counts as first use because the default is true; the result is also cached in
     * firstUse.
     */
    public boolean isFirstUse() {
        SharedPreferences prefs = activity.getSharedPreferences("usedrecord", Context.MODE_PRIVATE);

        this.firstUse = prefs.getBoolean("isfirstused", true);

        return firstUse;
    }

    public void setupPages() {

        if (firstUse) {
            pageStub = activity.findViewById(R.id.weblcomePage);

            if (pageStub != null) {
                // ViewStub.inflate puts the stub's layout in its place; later setVisibility calls
                // on pageStub then apply to that inflated layout. If the stub is not found,
                // pageStub stays null and finishWelcome and markFirstUseDone skip it.
                pageStub.inflate();
            }

            this.pager = activity.findViewById(R.id.welcome_viewpager);

            List pages = new ArrayList();
            // Pages are inflated without a parent and added in order, so positions 0, 1 and 2
            // match playPageAnimation and the dots.
            View pageOne = this.activity.getLayoutInflater().inflate(R.layout.welcome_page_one, null);

            View pageTwo = this.activity.getLayoutInflater().inflate(R.layout.page_two, null);

            View pageThree = this.activity.getLayoutInflater().inflate(R.layout.page_three, null);

            this.pageOneCircle = pageOne.findViewById(R.id.welcomePageCircle);
            this.pageOneCamera = pageOne.findViewById(R.id.welcomePageCamera);
            this.pageOneSome = pageOne.findViewById(R.id.welcomePageSome);

            this.pageTwoRoadman = pageTwo.findViewById(R.id.welcomePageRoadman);
            this.pageTwoRoadmanTitle = pageTwo.findViewById(R.id.welcomePageRoadmanTitle);
            this.pageTwoSelf = pageTwo.findViewById(R.id.welcomePageSelf);
            this.pageTwoSelfTitle = pageTwo.findViewById(R.id.welcomePageSelfTitle);

            this.pageThreeBeautiful = pageThree.findViewById(R.id.welcomePageBeatiful);
            this.pageThreeBeautifulTitle = pageThree.findViewById(R.id.welcomePageBeatifulTitle);
            this.pageThreeEffect = pageThree.findViewById(R.id.welcomePageEffect);
            this.pageThreeEffectTitle = pageThree.findViewById(R.id.welcomePageEffectTitle);

            this.enterButton = pageThree.findViewById(R.id.welcome_enter_btn);
            // Under WelcomeActivity the button is relabelled, and finishWelcome will start
            // CameraActivity and finish this activity.
            if ((activity instanceof WelcomeActivity)) {
                this.stayOnWelcome = false;
                ((TextView) this.enterButton).setText(R.string.box_open_camera);
            }

            this.enterButton.setOnClickListener(new WelcomeEnterListener(this));

            pages.add(pageOne);
            pages.add(pageTwo);
            pages.add(pageThree);

            this.pagerAdapter = new WelcomePagerAdapter(pages);
            this.pager.setAdapter(this.pagerAdapter);

            this.pager.setOnPageChangeListener(new WelcomePageChangeListener(this));

            setupDots();

            // The first page animates 3000 ms after setup when staying on the welcome screen and
            // 500 ms otherwise; later pages animate from onPageSelected.
            if (this.stayOnWelcome)
                this.pager.postDelayed(new ShowFirstPageTask(this), 3000);
            else
                this.pager.postDelayed(new ShowFirstPageTask(this), 500);

        }
    }

    /**
     * Hides the inflated welcome layout through the stub; only when stayOnWelcome is false does it
     * also leave for the camera.
     */
    public void finishWelcome() {

        if (pageStub != null) {
            pageStub.setVisibility(View.GONE);
        }

        if (!this.stayOnWelcome) {
            Intent intent = new Intent(this.activity, CameraActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }

    }

    /**
     * Shows the welcome layout through the stub, then stores isfirstused=false and the current
     * versionCode in "usedrecord" with a synchronous commit. Any exception, including a missing
     * package, is swallowed and leaves the preferences unwritten.
     */
    public void markFirstUseDone() {

        if (pageStub != null) {
            pageStub.setVisibility(View.VISIBLE);
        }

        try {
            int currentVersionCode = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;

            SharedPreferences prefs = this.activity.getSharedPreferences("usedrecord",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("isfirstused", false);

            editor.putInt("key_version_code", currentVersionCode);

            editor.commit();

        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
    }
}
