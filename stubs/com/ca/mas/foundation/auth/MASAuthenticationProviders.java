/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation.auth;

public class MASAuthenticationProviders {
}
