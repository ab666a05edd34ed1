/*
 * Background thread that runs one login: it notifies the tray and the launcher, shows the login
 * dialog, then connects an authenticated client built from the stored user and password, reporting
 * success or the failure back to the launcher.
 */
package unnamed;

import java.io.IOException;

//登录线程，用于登录中心及连接P2P网络
final class LoginThread extends Thread
{
	//登录信息
	private LoginInfo loginInfo;

	private PlayerLauncher client;

	public LoginThread(PlayerLauncher client, LoginInfo loginInfo)
	{
		super("login");
		this.client = client;
		this.loginInfo = loginInfo;
	}

	public final void run()
	{
		//开始加入节点
		TrayIconManager.getInstance().startJoining();
		//开始登录回调
		client.onStartLogin();
		//显示登录对话框
		client.showLoginDialog();

		// The client is stored on the launcher before connecting, so it is set even when connect
		// fails.
		client.authClient = new AuthenticatedClient(loginInfo.getUser(), loginInfo.getPassword(), client);
		try
		{
			client.authClient.connect();
		}
		catch (ErrorCodeException ex)
		{
			String errorInfo = ex.getMessage();
			// For CODE_ERROR the exception text is replaced by a fixed message about a wrong
			// network address.
			if(ex.getCode() == ErrorCodeException.CODE_ERROR)
			{
				errorInfo = "网络地址错误，不能加入P2P网络，请重试！";
			}
			client.onLoginFailed(ex.getCode(), errorInfo);
			return;
		}
		catch (IOException ex)
		{
			client.onLoginFailed(0, ex.getMessage());
			return;
		}
		catch (AppException ex)
		{
			client.onLoginFailed(0, ex.getMessage());
			return;
		}
		client.doLoginSuccess(loginInfo);
	}
}
