// Stand-in for the Gotye chat service.
package com.gotye.api.bean;

public record GotyeUser(String name) implements GotyeTargetable {
}
