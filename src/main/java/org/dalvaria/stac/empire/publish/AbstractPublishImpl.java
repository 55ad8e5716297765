/*
 * Gives every IPublishChannel callback a default, so a concrete channel overrides only the hooks
 * it needs. Most methods do nothing. showMessage routes text to the game's toast, getLoginUserId
 * reports an empty id, and the registration event is forwarded to FBUtil. getPublishChannel has no
 * body here, so each concrete subclass must supply it. Construction runs initialize() once, before
 * any other method can be called on the object.
 */
package org.dalvaria.stac.empire.publish;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.sns.FBUtil;
import org.dalvaria.util.GameContext;

public abstract class AbstractPublishImpl implements IPublishChannel {
    /**
     * initialize() runs from this constructor, so a subclass override executes before that
     * subclass's own field initializers and constructor body.
     */
    public AbstractPublishImpl() {
        this.initialize();
    }

    /**
     * Looks up the game instance from GameContext at call time rather than keeping a reference.
     */
    public void showMessage(final String msg) {
        GameContext.getGameInstance().showToast(msg);
    }

    @Override
    public void initialize() {

    }

    /**
     * The default ignores the purchase, so a channel without its own override starts no payment
     * and never reaches onPaySuccess from here.
     */
    @Override
    public void doPay(final PayItemData payItemData) {

    }

    @Override
    public void doLoginProcess() {

    }

    @Override
    public void doEvent(final String category, final String action, final String label, final String value, final String customDimension1, final String customMetric1, final String customMetric2, final String customMetric3) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onConsumeCallback(final String entitlementId, final int returnCode) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(final Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doLogout() {

    }

    @Override
    public void doExit() {

    }

    @Override
    public void queryHistoryPurchase() {

    }

    @Override
    public void showMemberCenter() {

    }

    @Override
    public void switchAccount() {

    }

    /**
     * Returns an empty string, not null, when the channel keeps no logged-in id.
     */
    @Override
    public String getLoginUserId() {
        return "";
    }

    @Override
    public void triggerEventLoginComplete(String method, String cnLoginId, String userId) {

    }

    @Override
    public void triggerEventPurchase(String currency, String productId, String price, String purchaseToken) {

    }

    /**
     * Both arguments are ignored; only the no-argument FBUtil registration event is sent.
     */
    @Override
    public void triggerEventCompletedRegistration(String method, String userId) {
        FBUtil.fbEventCompletedRegistration();
    }

    @Override
    public void setLoginState() {

    }

    /**
     * The default discards the permission outcome, so a channel that requests permissions must
     * override this to see the result.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

    }


}
