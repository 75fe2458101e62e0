/*
 * Builds the component from a LoginComponent, then a fragment component for each FragmentModule,
 * and checks what field injection puts into the two fragment types. The tests check which objects
 * come straight from the LoginComponent, which are shared by every fragment component of one
 * component, and which belong to a single fragment component. They also check that the builders
 * reject missing or null modules.
 */
package com.dorberel.kit.sdk.bitmoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dorberel.kit.sdk.bitmoji.ui.BitmojiContentView;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiIconFragment;
import com.dorberel.kit.sdk.login.LoginComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmojiComponentImplTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * "client-1" is the client id that later shows up in the fragment's tag controller.
   */
  private final LoginComponent login = new LoginComponent(context, "client-1", "app://redirect");

  private BitmojiComponent component() {
    return BitmojiComponentImpl.builder().loginComponent(login).build();
  }

  private FragmentComponent fragmentComponent(BitmojiComponent component, BitmojiFragment fragment) {
    // The two listeners are empty anonymous classes, so only their default methods apply.
    FragmentModule module = new FragmentModule(new BitmojiContentView(0), fragment, null,
        new OnBitmojiSearchFocusChangeListener() {}, new OnBitmojiSearchTagSelectListener() {},
        new FrameLayout(context));
    return component.fragmentComponentBuilder().fragmentModule(module).build();
  }

  private BitmojiFragment injected(BitmojiComponent component) {
    BitmojiFragment fragment = new BitmojiFragment();
    fragmentComponent(component, fragment).inject(fragment);
    return fragment;
  }

  @Test
  public void componentInjectsBothFragments() {
    BitmojiComponent component = component();
    BitmojiIconFragment icon = new BitmojiIconFragment();
    component.inject(icon);
    // The icon fragment gets the very instances the LoginComponent hands out, not copies.
    assertSame(login.authTokenManager(), icon.authTokenManager);
    assertSame(login.logoutController(), icon.loginStateController);
    assertSame(component.bitmojiClient(), icon.bitmojiClient);
    assertNotNull(icon.picasso);

    BitmojiFragment fragment = injected(component);
    assertSame(component.bitmojiClient(), fragment.bitmojiClient);
    assertSame(login.analyticsEventQueue(), fragment.analyticsEventQueue);
    assertSame(login.logoutController(), fragment.pickerController.loginStateController);
    assertEquals("client-1", fragment.tagController.clientId);
    assertTrue(fragment.stickerPickerViewController.tagTileFactory.isDefaultPalette);
    // Each task from the indexing provider reports to the fragment that was injected.
    assertSame(fragment, fragment.stickerIndexingTaskProvider.get().listener);
    assertSame(fragment, fragment.handlerUtil.visibilityChangeListener);
    // The handler is tied to the main looper, so its callbacks run on the UI thread.
    assertSame(Looper.getMainLooper(), fragment.handlerUtil.handler.getLooper());
    assertNotNull(fragment.stickerPickerPresenter);
    assertNotNull(fragment.searchController);
    assertNotNull(fragment.friendState);
    assertNotNull(fragment.stickerPacksCache);
    assertNotNull(fragment.cache);
  }

  @Test
  public void sharesClientAndCachePerComponentAndListenerPerFragmentComponent() {
    BitmojiComponent component = component();
    BitmojiFragment first = new BitmojiFragment();
    BitmojiFragment second = new BitmojiFragment();
    FragmentComponent fragmentComponent = fragmentComponent(component, first);
    fragmentComponent.inject(first);
    // The same fragment component injects a second fragment, so both share what that fragment
    // component holds.
    fragmentComponent.inject(second);
    BitmojiFragment other = injected(component);

    assertSame(first.metricsEventListener, second.metricsEventListener);
    assertSame(first.metricsEventListener, first.bitmojiPresenter.metricsEventListener);
    assertSame(first.metricsEventListener, first.tagController.metricsEventListener);
    // A fragment component built separately from the same component gets its own metrics listener.
    assertNotSame(first.metricsEventListener, other.metricsEventListener);
    // The client and both caches belong to the component, so every fragment component built from
    // it shares them.
    assertSame(first.bitmojiClient, other.bitmojiClient);
    assertSame(first.cache, other.cache);
    assertSame(first.stickerPacksCache, other.stickerPacksCache);
    assertSame(component.bitmojiOpMetricsManager(), first.bitmojiPresenter.opMetricsManager);

    BitmojiFragment elsewhere = injected(component());
    // A new component built from the same LoginComponent makes a new client and a new cache.
    assertNotSame(first.bitmojiClient, elsewhere.bitmojiClient);
    assertNotSame(first.cache, elsewhere.cache);
  }

  @Test
  public void buildersRefuseMissingModules() {
    // Building without a LoginComponent fails only at build(), with the class's canonical name
    // followed by " must be set".
    IllegalStateException noLogin = assertThrows(IllegalStateException.class,
        () -> BitmojiComponentImpl.builder().build());
    assertEquals(LoginComponent.class.getCanonicalName() + " must be set", noLogin.getMessage());
    // A null LoginComponent is rejected right away by the setter, with a NullPointerException.
    assertThrows(NullPointerException.class, () -> BitmojiComponentImpl.builder().loginComponent(null));

    // The fragment component builder applies the same rule to its FragmentModule.
    IllegalStateException noModule = assertThrows(IllegalStateException.class,
        () -> component().fragmentComponentBuilder().build());
    assertEquals(FragmentModule.class.getCanonicalName() + " must be set", noModule.getMessage());
  }
}
