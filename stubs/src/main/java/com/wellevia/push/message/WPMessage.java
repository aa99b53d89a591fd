// Stand-in for the push SDK's message (com.wellevia.push is the maker's push client).
package com.wellevia.push.message;

public class WPMessage {
  private final String title;
  private final String content;

  public WPMessage(String title, String content) {
    this.title = title;
    this.content = content;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }
}
