/*
 * Turns engine messages of the form "id@arg1@arg2…" into command objects. create splits the
 * message once, AGMCommand reads the id from part 0, and each getter for a command type reads its
 * arguments by position through arg. Because arg gives "" for any missing part, short messages
 * still yield objects with empty or default fields. Numbers and flags go through toInt and
 * toBoolean, which fall back to a default instead of throwing. The caller picks the getter to call
 * from getCommandId.
 */
package com.norlavex.manager.bean;

/**
 * Parses an engine message "id@arg1@arg2…" into a command. Part 0 is the id; text whose part 0 is
 * not a number (typed console text) gets the id -1, which no handler case takes.
 */
public class AGMCommander {

	public static AGMCommand create(String msg) {
		// The limit -1 keeps trailing empty parts, so argument positions stay where the sender put
		// them: "1006@5@@" splits into four parts, not two. split always returns at least one
		// element, so commandArray[0] exists even for an empty message.
		return new AGMCommand(msg.split("@", -1));
	}

	public static class AGMCommand {
		private String[] commandArray;
		private int commandId;

		AGMCommand(String[] commandArray) {
			this.commandArray = commandArray;
			// Part 0 is trimmed here and again inside toInt. " 1001 " parses to 1001, while "abc"
			// falls back to -1.
			this.commandId = toInt(commandArray[0].trim(), -1);
		}

		public int getCommandId() {
			return commandId;
		}

		public String[] getCommandArray() {
			return commandArray;
		}

		public int getCommandSize() {
			return commandArray.length;
		}

		String arg(int i) {
			// A position past the end reads as "", never null, so every getter can pass the value
			// straight into toInt, toBoolean or a field without a null check.
			return i < commandArray.length ? commandArray[i] : "";
		}

		/** 1001@callbackScript; null without a script name. */
		public LoginCmd getLoginCmd() {
			// A length above 1 only means part 1 exists, and it may be empty: "1001@" still gives
			// a LoginCmd with an empty script name.
			return commandArray.length > 1 ? new LoginCmd(arg(1)) : null;
		}

		public LogoutCmd getLogoutCmd() {
			return new LogoutCmd();
		}

		public UserCenterCmd getUserCenterCmd() {
			return new UserCenterCmd();
		}

		public SwitchAccountCmd getsSwitchAccountCmd() {
			return new SwitchAccountCmd();
		}

		/** 1005@show (true/false or 1/0). */
		public SetFloatViewCmd getSetFloatViewCmd() {
			// A missing part 1 gives "", which toBoolean turns into false.
			return new SetFloatViewCmd(toBoolean(arg(1)));
		}

		/** 1006@cost@productId@productName@orderInfo@serverId@roleId@roleLevel@vipLevel */
		public PurchaseCmd getPurchaseCmd() {
			// Role and VIP levels that are missing or not numbers become 0, while the cost and the
			// other fields stay as text. For "1006@600@p1", the product name through the role id
			// are "" and both levels are 0.
			return new PurchaseCmd(arg(1), arg(2), arg(3), arg(4), arg(5), arg(6), toInt(arg(7), 0), toInt(arg(8), 0));
		}

		public UserInfoSubmitCmd getUserInfoSubmitCmd() {
			return new UserInfoSubmitCmd();
		}

		public BeginnerMissionStatusCmd getBeginnerMissionStatusCmd() {
			return new BeginnerMissionStatusCmd();
		}

		/** 1028@callbackScript@title@text@image@url@facebookVisible@lineVisible; null without a script name. */
		public SDKShareCmd getSDKShareCmd() {
			// The flags in parts 6 and 7 are true only for "1" or "true" in any case; anything
			// else, including a missing part, is false.
			return commandArray.length > 1 ? new SDKShareCmd(arg(1), arg(2), arg(3), arg(4), arg(5),
					toBoolean(arg(6)), toBoolean(arg(7))) : null;
		}

		/** 2006@mode@dialogTitle@title@text@image (mode 0 text, 1 image with text). */
		public SystemShareCmd getSystemShareCmd() {
			// A missing or unreadable mode becomes 0, the text-only mode.
			return new SystemShareCmd(toInt(arg(1), 0), arg(2), arg(3), arg(4), arg(5));
		}
	}

	static int toInt(String s, int def) {
		try {
			// Trimming lets padded values such as " 12" parse. A value beyond the int range also
			// throws NumberFormatException and so yields def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static boolean toBoolean(String s) {
		// Both checks trim first. Boolean.parseBoolean ignores case, so "TRUE" counts, while "0",
		// "yes" and "" are false.
		return "1".equals(s.trim()) || Boolean.parseBoolean(s.trim());
	}

	public static class LoginCmd {
		private String loginCallbackScriptName;

		LoginCmd(String loginCallbackScriptName) {
			this.loginCallbackScriptName = loginCallbackScriptName;
		}

		public String getLoginCallbackScriptName() {
			return loginCallbackScriptName;
		}
	}

	public static class LogoutCmd {
	}

	public static class UserCenterCmd {
	}

	public static class SwitchAccountCmd {
	}

	public static class UserInfoSubmitCmd {
	}

	public static class BeginnerMissionStatusCmd {
	}

	public static class SetFloatViewCmd {
		private boolean isShow;

		SetFloatViewCmd(boolean isShow) {
			this.isShow = isShow;
		}

		public boolean isShow() {
			return isShow;
		}
	}

	public static class PurchaseCmd {
		private String purchaseCost, productId, productName, orderInfo, serverId, roleId;
		private int roleLevel, vipLevel;

		PurchaseCmd(String purchaseCost, String productId, String productName, String orderInfo, String serverId,
				String roleId, int roleLevel, int vipLevel) {
			this.purchaseCost = purchaseCost;
			this.productId = productId;
			this.productName = productName;
			this.orderInfo = orderInfo;
			this.serverId = serverId;
			this.roleId = roleId;
			this.roleLevel = roleLevel;
			this.vipLevel = vipLevel;
		}

		public String getPurchaseCost() {
			return purchaseCost;
		}

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getOrderInfo() {
			return orderInfo;
		}

		public String getServerId() {
			return serverId;
		}

		public String getRoleId() {
			return roleId;
		}

		public int getRoleLevel() {
			return roleLevel;
		}

		public int getVipLevel() {
			return vipLevel;
		}
	}

	public static class SDKShareCmd {
		private String shareCallbackScriptName, shareContentTitle, shareContentText, shareContentImage, shareContentUrl;
		private boolean isFacebookVisible, isLineVisible;

		SDKShareCmd(String shareCallbackScriptName, String shareContentTitle, String shareContentText,
				String shareContentImage, String shareContentUrl, boolean isFacebookVisible, boolean isLineVisible) {
			this.shareCallbackScriptName = shareCallbackScriptName;
			this.shareContentTitle = shareContentTitle;
			this.shareContentText = shareContentText;
			this.shareContentImage = shareContentImage;
			this.shareContentUrl = shareContentUrl;
			this.isFacebookVisible = isFacebookVisible;
			this.isLineVisible = isLineVisible;
		}

		public String getShareCallbackScriptName() {
			return shareCallbackScriptName;
		}

		public String getShareContentTitle() {
			return shareContentTitle;
		}

		public String getShareContentText() {
			return shareContentText;
		}

		public String getShareContentImage() {
			return shareContentImage;
		}

		public String getShareContentUrl() {
			return shareContentUrl;
		}

		public boolean isFacebookVisible() {
			return isFacebookVisible;
		}

		public boolean isLineVisible() {
			return isLineVisible;
		}
	}

	public static class SystemShareCmd {
		private int shareContentMode;
		private String systemDialogTitle, shareContentTitle, shareContentText, shareContentImage;

		SystemShareCmd(int shareContentMode, String systemDialogTitle, String shareContentTitle,
				String shareContentText, String shareContentImage) {
			this.shareContentMode = shareContentMode;
			this.systemDialogTitle = systemDialogTitle;
			this.shareContentTitle = shareContentTitle;
			this.shareContentText = shareContentText;
			this.shareContentImage = shareContentImage;
		}

		public int getShareContentMode() {
			return shareContentMode;
		}

		public String getSystemDialogTitle() {
			return systemDialogTitle;
		}

		public String getShareContentTitle() {
			return shareContentTitle;
		}

		public String getShareContentText() {
			return shareContentText;
		}

		public String getShareContentImage() {
			return shareContentImage;
		}
	}
}
