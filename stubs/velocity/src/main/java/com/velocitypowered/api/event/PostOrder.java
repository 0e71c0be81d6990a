// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.event;

public enum PostOrder { EARLY, NORMAL }
