/*
 * Holds three strings that start null; description can be set and read, name can only be set, and
 * url has no accessor.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.component;

public final class ItemInfo {
  private String          name        = null;
  private String  url  = null;
  private String       description = null;
  
  public final String getDescription() {
    return description;
  }

  public final void setName(String name) {
      this.name = name;
  }

  
  public final void setDescription(String description) {
      this.description = description;
  }
  
}
