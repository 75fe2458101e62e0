// Stand-in for the kit SDK's FragmentScope (not available): marks bindings kept once per fragment
// component. No annotation processor reads it.
package com.dorberel.kit.sdk.bitmoji.dagger.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {
}
