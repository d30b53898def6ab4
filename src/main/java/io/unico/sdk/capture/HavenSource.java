package io.unico.sdk.capture;

import br.com.brilerel.haven.HavenHSE;
import br.com.brilerel.haven.HavenInfo;

public interface HavenSource {
  HavenHSE hse();

  String getName();

  HavenInfo info();
}
