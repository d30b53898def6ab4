/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

public abstract class MASSessionUnlockCallback<T> extends MASCallback<T> {
    public abstract void onUserAuthenticationRequired();
}
