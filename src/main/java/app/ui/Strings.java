/*
 * Supplies the fixed English texts the screens show. Each accessor builds its text from literals
 * and keeps no state, and the two array accessors return a fresh array on every call. Many texts
 * are pieces with a leading or trailing space, so a caller can join a prefix, a number and a
 * suffix into one line. Several accessors return the same words, but each has its own literal, so
 * editing one changes only the screens that call that accessor.
 */
package app.ui;

/**
 * The texts the screens show: each accessor returns a short plain label.
 */
public final class Strings {

    static {
        // Runs once, when the class is first loaded: it registers the class under the number 19
        // and then runs cinitclone.
        Static.regClass(19);
        // cinitclone has an empty body here, so loading the class sets up no texts in advance;
        // every text is produced on demand by its accessor.
        cinitclone();
    }

    /**
     * There are no static fields to fill, because every accessor returns a literal or builds a new
     * array each time it is called.
     */
    public static void cinitclone() {
    }

    /**
     * Nothing to release, since the class holds no references between calls; it is kept so every
     * registered class can be reset with the same call.
     */
    public static void clears() {
    }

    /** Titles of the player list modes, by mode (0 ranking, 2 friends, 3 invites, 5 group). */
    public static String[] modeTitles() {
        // Indexed directly by mode, so a mode below 0 or above 5 throws
        // ArrayIndexOutOfBoundsException. Indexes 1 and 4 share the title "Players". A new array
        // is built on each call, so a caller that changes an entry does not affect the next
        // caller.
        return new String[] {"Ranking", "Players", "Friends", "Invites", "Players", "Group"};
    }

    /** Names of the item kinds, by kind. */
    public static String[] unitNames() {
        // Holds one name per item kind: 41 kinds, numbered 0 to 40.
        String[] names = new String[41];
        // Names are one-based: kind 0 becomes "Item 1" and kind 40 becomes "Item 41". A kind of 41
        // or more has no entry and throws when used as an index.
        for (int i = 0; i < names.length; ++i) {
            names[i] = "Item " + (i + 1);
        }
        // The array is built anew on every call, which costs a loop of 41 string joins each time,
        // so a caller that needs it often should keep the result.
        return names;
    }

    /**
     * From here on, every accessor returns one string literal and they are ordered by method name.
     * Java interns literals, so accessors with equal text return the same String object.
     */
    public static String alreadyConnected() { return "Already connected."; }
    public static String applyLabel() { return "Apply"; }
    public static String attackLabel() { return "Start"; }
    public static String autoModeItem() { return "Auto"; }
    /**
     * back, backLabel, backText, cmdBack and returnLabel all yield "Back". Each is a separate
     * literal, so renaming one leaves the others as they are.
     */
    public static String back() { return "Back"; }
    public static String backLabel() { return "Back"; }
    public static String backText() { return "Back"; }
    public static String balanceLabel() { return "Balance"; }
    /**
     * Ends in a colon with no trailing space, so text appended straight after it runs on unless
     * the caller adds a space.
     */
    public static String banPrefix() { return "Kicked:"; }
    public static String battleMenu() { return "Battle"; }
    public static String bossModeItem() { return "Boss"; }
    public static String buildLabel() { return "Leave"; }
    public static String busy() { return "Busy, try again later."; }
    /**
     * buyFirstLabel, buyWithFirstCurrencyLabel and buyWithGold give the same gold text, and the
     * three gem variants next to them match one another in the same way.
     */
    public static String buyFirstLabel() { return "Buy with gold"; }
    public static String buyLabel() { return "Buy"; }
    public static String buySecondLabel() { return "Buy with gems"; }
    public static String buyWithFirstCurrencyLabel() { return "Buy with gold"; }
    public static String buyWithGems() { return "Buy with gems"; }
    public static String buyWithGold() { return "Buy with gold"; }
    public static String buyWithSecondCurrencyLabel() { return "Buy with gems"; }
    /**
     * cancel, cancelLabel and cancelText all return "Cancel" and can be changed independently.
     */
    public static String cancel() { return "Cancel"; }
    public static String cancelLabel() { return "Cancel"; }
    public static String cancelText() { return "Cancel"; }
    public static String cardCodePrompt() { return "Code:"; }
    public static String cardSerialPrompt() { return "Card serial:"; }
    public static String categoryItem() { return "Category"; }
    public static String categoryLabel() { return "Category"; }
    public static String changeInfoItem() { return "Change info"; }
    /**
     * The method name and the returned text differ; screens show the returned text "Password", not
     * anything the name suggests.
     */
    public static String changeNameLabel() { return "Password"; }
    public static String claimReward() { return "Claim"; }
    public static String closeLabel() { return "Close"; }
    public static String closeText() { return "Close"; }
    public static String cmdBack() { return "Back"; }
    public static String cmdContinue() { return "Continue"; }
    public static String cmdExit() { return "Exit"; }
    public static String cmdRefresh() { return "Refresh"; }
    public static String cmdSelect() { return "Select"; }
    /**
     * The pair cmdSoundOff and cmdSoundOn gives the two labels of one sound toggle. Which one a
     * caller shows decides the wording the player sees.
     */
    public static String cmdSoundOff() { return "Sound off"; }
    public static String cmdSoundOn() { return "Sound on"; }
    /**
     * coinText has no leading space, while coinUnit below has one. Appending coinUnit to a number
     * gives 50 + " coins" = "50 coins"; coinText fits where the caller supplies its own spacing.
     */
    public static String coinText() { return "coins"; }
    public static String coinUnit() { return " coins"; }
    public static String comingSoon() { return "Coming soon."; }
    public static String confirmLabel() { return "Confirm"; }
    public static String confirmLeave() { return "Leave now?"; }
    public static String confirmLeaveInState5() { return "Leave now?"; }
    public static String confirmPassword() { return "Confirm password"; }
    /**
     * The trailing space lets an amount follow directly: "Spend " + 20 gives "Spend 20".
     * confirmPricePrefix below works the same way with "Pay ".
     */
    public static String confirmPrefix() { return "Spend "; }
    public static String confirmPricePrefix() { return "Pay "; }
    public static String confirmQuestion() { return "Are you sure?"; }
    /**
     * Ends in a colon and a space, ready to stand in front of an entered amount.
     */
    public static String confirmQuestionText() { return "Xu to give to the clan:"; }
    public static String confirmSpecialItem() { return "Use this special item?"; }
    public static String confirmText() { return "Confirm"; }
    public static String confirmTitle() { return "Confirm"; }
    public static String connectMessage() { return "Connecting..."; }
    public static String costLabel() { return "Funds"; }
    public static String countLabel() { return "Members"; }
    /**
     * The leading space separates the unit from a number: 7 + daysUnit() gives "7 days".
     */
    public static String daysUnit() { return " days"; }
    public static String defaultEntryName() { return "Entry"; }
    public static String delete() { return "Delete"; }
    public static String deleting() { return "Deleting"; }
    public static String detailItem() { return "Messages"; }
    public static String detailText() { return "Details"; }
    public static String detailsLabel() { return "Details"; }
    public static String dialogTitleText() { return "Log out?"; }
    public static String disconnectedText() { return "Disconnected."; }
    public static String dismissLabel() { return "Retreat"; }
    public static String doneMessage() { return "Done."; }
    public static String downloadLabel() { return "Join"; }
    /**
     * emptyFirstField and emptySecondField, like emptyFirstValueText and emptySecondValueText, are
     * the messages shown for empty inputs, one for each field.
     */
    public static String emptyFirstField() { return "Please fill in the first field."; }
    public static String emptyFirstValueText() { return "Please enter the first value."; }
    /**
     * emptyHint1 to emptyHint3 are three separate lines of help for an empty list, so a screen can
     * show them one under another.
     */
    public static String emptyHint1() { return "The list is empty."; }
    public static String emptyHint2() { return "Press Menu for options."; }
    public static String emptyHint3() { return "Check back later."; }
    public static String emptyListHelp() { return "Press Menu to add entries."; }
    public static String emptyListHint() { return "Nothing to show yet."; }
    public static String emptyListText() { return "The list is empty."; }
    public static String emptyListTitle() { return "Empty list"; }
    public static String emptyPrizeText() { return "No prize."; }
    public static String emptyRepeatValueText() { return "Please repeat the value."; }
    public static String emptySecondField() { return "Please fill in the second field."; }
    public static String emptySecondValueText() { return "Please enter the second value."; }
    public static String endLabel() { return "Items"; }
    public static String enterNamePrompt() { return "Enter a name:"; }
    public static String equipLabel() { return "Equip"; }
    public static String exit() { return "Exit"; }
    public static String expiryLabel() { return "Expires in"; }
    public static String extraCommandLabel() { return "More"; }
    public static String fifthStatName() { return "Stat 5"; }
    public static String filter() { return "Clear"; }
    /**
     * firstCurrency, firstCurrencyUnit, getPrimarySuffix, goldSuffix and primaryCurrency carry a
     * leading space for appending after an amount. goldUnit and moneyUnit do not.
     */
    public static String firstCurrency() { return " gold"; }
    public static String firstCurrencyUnit() { return " gold"; }
    public static String firstOption() { return "Buy with xu"; }
    public static String firstPageText() { return "First page"; }
    /**
     * firstPrompt, secondPrompt and thirdPrompt are the three prompts of a password change.
     * thirdPrompt asks for the new password again, so it can be checked against the second.
     */
    public static String firstPrompt() { return "Old password:"; }
    public static String firstStatName() { return "Stat 1"; }
    public static String footerText() { return "Boards"; }
    public static String fourthStatName() { return "Stat 4"; }
    public static String freeModeItem() { return "Free"; }
    public static String friendItem() { return "Friends"; }
    public static String friendPrompt() { return "User name:"; }
    public static String gemText() { return "gems"; }
    public static String gemUnit() { return "gems"; }
    public static String getPrimarySuffix() { return " gold"; }
    public static String getSecondarySuffix() { return " gems"; }
    /**
     * getStatLabel0 to getStatLabel2 are zero-based, so getStatLabel0 gives "Stat 1", matching
     * firstStatName.
     */
    public static String getStatLabel0() { return "Stat 1"; }
    public static String getStatLabel1() { return "Stat 2"; }
    public static String getStatLabel2() { return "Stat 3"; }
    public static String giveXuText() { return "Give xu"; }
    public static String goldLabel() { return "Room"; }
    public static String goldSuffix() { return " gold"; }
    public static String goldUnit() { return "gold"; }
    public static String graphicsLabel() { return "Graphics"; }
    public static String groupListItem() { return "Group list"; }
    public static String groupMenu() { return "Groups"; }
    public static String groupScreenItem() { return "My group"; }
    public static String groupTitle() { return "Group"; }
    public static String healLabel() { return "Ready"; }
    public static String infoItem() { return "Info"; }
    public static String infoLabel() { return "Info"; }
    public static String inputLabel() { return "Enter"; }
    /**
     * Ends in a colon and a space, like confirmQuestionText, to precede an entered amount.
     */
    public static String inputPrompt() { return "Luong to give to the clan:"; }
    public static String inventoryItem() { return "Inventory"; }
    public static String inviteLabel() { return "Message"; }
    public static String invitePrefixText() { return "Inviting"; }
    public static String inviteSentMessage() { return "Invitation sent."; }
    public static String inviteSuffixText() { return "..."; }
    public static String itemActionLabel() { return "Use"; }
    public static String itemListItem() { return "Items"; }
    public static String itemListTitle() { return "Clans"; }
    public static String itemMenuTitle() { return "Items"; }
    public static String itemPrefix() { return "Board"; }
    public static String itemScreenTitle() { return "Items"; }
    public static String joinMenu() { return "Join"; }
    public static String kickNotAllowed() { return "You cannot kick this player."; }
    public static String leftLabel() { return "Select"; }
    public static String levelLabel() { return "Level"; }
    public static String levelListTitle() { return "Clan shop"; }
    /**
     * Combined with levelSuffix: "Requires level " + 12 + "." gives "Requires level 12.".
     */
    public static String levelPrefix() { return "Requires level "; }
    public static String levelSuffix() { return "."; }
    public static String linkMenu() { return "Link"; }
    public static String linkPrompt() { return "Open the link?"; }
    public static String listCaption() { return "Page"; }
    public static String listHeader() { return "Messages"; }
    public static String loadingMessage() { return "Loading..."; }
    public static String loadingServers() { return "Loading servers..."; }
    public static String loadingText() { return "Loading..."; }
    public static String lobbyTitle() { return "Entering the lobby..."; }
    public static String loggedInMessage() { return "Logged in."; }
    public static String loginEmptyPass() { return "Please enter the password."; }
    public static String loginEmptyUser() { return "Please enter the user name."; }
    public static String loginLabel() { return "Login"; }
    public static String lossesLabel() { return "losses"; }
    /**
     * Combined with maxLevelSuffix, whose leading space keeps the words apart: "Maximum level " +
     * 30 + " reached." gives "Maximum level 30 reached.".
     */
    public static String maxLevelPrefix() { return "Maximum level "; }
    public static String maxLevelSuffix() { return " reached."; }
    /**
     * Ends in a colon and a space so the player's coin count can follow: "The bet is over your
     * coins: 500".
     */
    public static String maxPlayersExceeded() { return "The bet is over your coins: "; }
    public static String maxPlayersLabel() { return "Bet"; }
    public static String maxPlayersPrompt() { return "Bet:"; }
    public static String maxQuantityReached() { return "Maximum quantity reached."; }
    public static String menuCall() { return "Call"; }
    public static String menuFriends() { return "Fill in user name"; }
    public static String menuLabel() { return "Invite"; }
    public static String menuRegister() { return "Register"; }
    public static String menuReset() { return "Reset"; }
    /**
     * The trailing space lets a player name follow directly, as in "Message to " + name.
     */
    public static String messagePrompt() { return "Message to "; }
    public static String messageSentMessage() { return "Message sent."; }
    public static String messageSuffix() { return "(message)"; }
    public static String missionItem() { return "Missions"; }
    /**
     * modeTwoConfirm and modeTwoPrompt return the same question; either can be reworded alone.
     */
    public static String modeOnePrompt() { return "Switch to mode 1?"; }
    public static String modeTwoConfirm() { return "Switch to mode 2?"; }
    public static String modeTwoPrompt() { return "Switch to mode 2?"; }
    public static String moneyLabel() { return "Money"; }
    public static String moneyUnit() { return "gold"; }
    public static String moveLabel() { return "Messages"; }
    public static String mustUnready() { return "Cancel ready first."; }
    public static String nameChanged() { return "Password set."; }
    public static String nameLabel() { return "Name"; }
    public static String nameTooShortMessage() { return "Name too short."; }
    public static String nextText() { return "Next"; }
    public static String noBonusText() { return "No bonus."; }
    public static String noEquipmentMessage() { return "No equipment."; }
    public static String noItem() { return "No item."; }
    public static String notEnoughGold() { return "Not enough gold."; }
    public static String notEnoughGoldStart() { return "Not enough gold to start."; }
    public static String notEnoughMoney() { return "Not enough money."; }
    public static String notFoundText() { return "Not found."; }
    public static String noteLabel() { return "Created"; }
    public static String nothingPending() { return "Nothing pending."; }
    /**
     * ok and okLabel are separate literals with the same text.
     */
    public static String ok() { return "OK"; }
    public static String okLabel() { return "OK"; }
    public static String open() { return "Open"; }
    public static String ownedLabel() { return "Owned"; }
    public static String panelTitle() { return "Items"; }
    public static String passLabel() { return "Password"; }
    public static String passwordMismatch() { return "Passwords do not match."; }
    public static String payPrimaryLabel() { return "Pay with gold"; }
    public static String paySecondaryLabel() { return "Pay with gems"; }
    public static String paymentTitle() { return "Top up"; }
    public static String pendingMenu() { return "Pending"; }
    /**
     * Used as a pair around a value: name + " (" + 75 + ")" gives "name (75)". percentOpen carries
     * the leading space, percentClose does not.
     */
    public static String percentClose() { return ")"; }
    public static String percentOpen() { return " ("; }
    public static String pieceUnit() { return "pcs"; }
    public static String playItem() { return "Play"; }
    public static String playersLabel() { return "Players"; }
    /**
     * pleaseWait, pleaseWaitMessage and waitMessage give the same waiting text.
     */
    public static String pleaseWait() { return "Please wait..."; }
    public static String pleaseWaitMessage() { return "Please wait..."; }
    public static String pointsUnit() { return "points"; }
    public static String previousText() { return "Previous"; }
    public static String price() { return "Price"; }
    public static String priceLabel() { return "Price"; }
    public static String priceText() { return "Buy"; }
    public static String primaryCurrency() { return " gold"; }
    /**
     * The trailing space lets an amount follow: "You won " + 100 + " coins" gives "You won 100
     * coins", using coinUnit for the unit.
     */
    public static String prizePrefix() { return "You won "; }
    public static String profileItem() { return "Profile"; }
    public static String profileMenu() { return "Profile"; }
    public static String progressLabel() { return "Progress"; }
    /**
     * Like prizePrefix, ends in a space so a price and a unit can be appended.
     */
    public static String purchasePrompt() { return "Buy for "; }
    public static String purchaseSuccess() { return "Purchase complete."; }
    public static String purchased() { return "Purchased."; }
    public static String quantityLabel() { return "Quantity"; }
    public static String quantityTitle() { return "Quantity"; }
    public static String quantityUnit() { return "pcs"; }
    public static String quickBattleItem() { return "Quick battle"; }
    public static String quitNotice() { return "Leaving..."; }
    public static String rangeEndSuffix() { return ""; }
    public static String rangeLabel() { return "Range"; }
    public static String rangeStartSuffix() { return ""; }
    /**
     * The leading space keeps the rank word apart from a preceding number.
     */
    public static String rankSuffix() { return " rank"; }
    public static String rankingItem() { return "Ranking"; }
    public static String readyLabel() { return "Leave"; }
    public static String recordItem() { return "Records"; }
    public static String registerEmptyPass() { return "Please enter a password."; }
    public static String registerEmptyUser() { return "Please enter a user name."; }
    /**
     * rememberOff and rememberOn are the two states of one toggle. The off text reads as the
     * action still to take, the on text as the state already reached.
     */
    public static String rememberOff() { return "Remember"; }
    public static String rememberOn() { return "Remembered"; }
    public static String rename() { return "Reply"; }
    /**
     * The trailing space lets the recipient's name follow, as with messagePrompt.
     */
    public static String renamePrompt() { return "Reply to "; }
    public static String renamed() { return "Reply sent."; }
    public static String renewNotice() { return "Renewed."; }
    public static String repairLabel() { return "Ban"; }
    public static String requestAcceptedText() { return "Request accepted."; }
    public static String requestPendingText() { return "Request pending."; }
    public static String requestRejectedText() { return "Request rejected."; }
    /**
     * requestSent and requestSentMessage are separate literals with the same text.
     */
    public static String requestSent() { return "Request sent."; }
    public static String requestSentMessage() { return "Request sent."; }
    public static String returnLabel() { return "Back"; }
    public static String roomNameLabel() { return "Room name:"; }
    public static String roomNameSaved() { return "Room name saved."; }
    public static String roomOptionsLabel() { return "Room options"; }
    /**
     * The leading space keeps the unit apart from the score: 250 + " points" gives "250 points".
     * pointsUnit above has no space and needs the caller's own spacing.
     */
    public static String scoreSuffix() { return " points"; }
    /**
     * secondCurrency, secondCurrencyUnit and getSecondarySuffix carry a leading space for
     * appending after an amount; secondaryCurrency and gemUnit have none.
     */
    public static String secondCurrency() { return " gems"; }
    public static String secondCurrencyUnit() { return " gems"; }
    public static String secondOption() { return "Buy with luong"; }
    public static String secondPrompt() { return "New password:"; }
    public static String secondStatName() { return "Stat 2"; }
    public static String secondaryCurrency() { return "gems"; }
    public static String select() { return "Select"; }
    public static String selectItem() { return "Select an item."; }
    public static String selectLabel() { return "Select"; }
    public static String selectedLabel() { return "Selected"; }
    /**
     * sellLabel and sellingMessage are a pair: the command label and the progress message shown
     * while it runs.
     */
    public static String sellLabel() { return "Delete"; }
    public static String sellingMessage() { return "Deleting..."; }
    public static String sendingMessage() { return "Sending..."; }
    public static String serverMenu() { return "Server"; }
    public static String serverReadyText() { return "Server ready."; }
    public static String setupText() { return "Give luong"; }
    public static String shopTitle() { return "Shop"; }
    public static String skipLabel() { return "Close"; }
    public static String skipText() { return "Skip"; }
    public static String slotLabel() { return "Slot"; }
    public static String smsFailed() { return "SMS not sent."; }
    public static String smsSent() { return "SMS sent."; }
    public static String smsUnavailableText() { return "SMS unavailable."; }
    public static String sort() { return "Trim"; }
    public static String soundLabel() { return "Graphics"; }
    public static String specialDescription() { return "Special item."; }
    public static String specialItemPrefix() { return "Special"; }
    public static String specialKindText() { return "(special)"; }
    public static String specialLabel() { return "Special"; }
    public static String specialPrefix() { return "Special"; }
    public static String spinText() { return "Spin"; }
    /**
     * startPrompt and startingMessage return the same text.
     */
    public static String startPrompt() { return "Starting..."; }
    public static String startingMessage() { return "Starting..."; }
    public static String statsLabel() { return "Stats"; }
    public static String stopLabel() { return "Leave"; }
    public static String teamSizeLabel() { return "Team size"; }
    public static String thirdPrompt() { return "New password again:"; }
    public static String thirdStatName() { return "Stat 3"; }
    public static String tierLabel() { return "Tier"; }
    public static String timeLabel() { return "Time"; }
    /**
     * Short unit with a leading space: 30 + " s" gives "30 s".
     */
    public static String timeUnit() { return " s"; }
    public static String title() { return "Info"; }
    public static String tradeLabel() { return "Invite"; }
    public static String trainingItem() { return "Training"; }
    public static String trapLabel() { return "Map"; }
    public static String unitLabel() { return "pcs"; }
    public static String unitShopItem() { return "Unit shop"; }
    /**
     * Leading space for appending after a number: 5 + " pts" gives "5 pts".
     */
    public static String unitSuffix() { return " pts"; }
    public static String unsavedChangesPrompt() { return "Save changes?"; }
    public static String updatingText() { return "Updating..."; }
    public static String useLabel() { return "Use"; }
    public static String userLabel() { return "User"; }
    /**
     * Shown when the two new-password entries differ; valuesSavedText below is the matching
     * success message.
     */
    public static String valuesMismatchText() { return "The new passwords do not match."; }
    public static String valuesSavedText() { return "Password changed."; }
    public static String viewLabel() { return "View"; }
    public static String volumeLabel() { return "Volume"; }
    public static String waitMessage() { return "Please wait..."; }
    public static String waitingText() { return "Waiting..."; }
    /**
     * The leading space keeps the count apart from the word: 12 + " wins" gives "12 wins".
     * lossesLabel has no space and needs the caller to add one.
     */
    public static String winsLabel() { return " wins"; }
}
