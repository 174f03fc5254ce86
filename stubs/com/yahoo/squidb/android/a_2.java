// Stand-in for the SquiDB library's Android logger. The app only creates one and installs it;
// this stand-in writes no messages of its own, so it has no members.
package com.yahoo.squidb.android;

public class a_2 {
}
