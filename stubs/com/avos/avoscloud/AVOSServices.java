// Stand-in for the LeanCloud SDK's AVOSServices: the service a server address is for.
package com.avos.avoscloud;

public enum AVOSServices { STORAGE_SERVICE, STATISTICS_SERVICE, PUSH_SERVICE }
