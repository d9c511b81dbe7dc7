/*
 * Concrete chat screen that adds nothing to the base conversation behaviour.
 */
package com.zennotro.activity.conversation;

public class ConversationSingleActivity extends BaseConversationActivity {

}
