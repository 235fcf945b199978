package com.dralato.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.platform.FNN;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;

/**
 * 游戏的界面：通过框架调用渠道适配器，并把每个回调写进日志
 */
public class CpActivity extends Activity implements View.OnClickListener {
    private BasePlatform platform;
    private TextView log;
    private EditText roleName;
    private EditText payEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_t_t);
        log = (TextView) findViewById(R.id.log);
        roleName = (EditText) findViewById(R.id.role_name);
        payEdit = (EditText) findViewById(R.id.customPaytEdit);
        int[] buttons = {R.id.init, R.id.login, R.id.logout, R.id.exit, R.id.item_create,
                R.id.item_levelRoleUpdate, R.id.item_begin, R.id.doneCusompay};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        try {
            platform = (BasePlatform) Class.forName(new FNN().getFN()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("platform " + new FNN().getFN(), e);
        }
        ((TextView) findViewById(R.id.info)).setText("platform " + platform.getPlatformId());
    }

    @Override
    public void onBackPressed() {
        platform.onBackKey(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestory(this);
    }

    private void log(String line) {
        log.append(line + "\n");
    }

    private GameInfo gameInfo() {
        String name = roleName.getText().toString();
        return new GameInfo("1", name, "1", "1服");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.init) {
            platform.init(this, new InitService.GameInitListener() {
                @Override
                public void initSuccess(boolean flag, Object data) {
                    log("initSuccess " + flag);
                }
            }, null);
        } else if (id == R.id.login) {
            platform.login(this, new LoginService.GameLoginListener() {
                @Override
                public void LoginSuccess(UserInfoModel user) {
                    log("LoginSuccess " + user);
                }

                @Override
                public void LoginFail(String msg) {
                    log("LoginFail " + msg);
                }
            });
        } else if (id == R.id.logout) {
            platform.logOut(this, new LogOutService.GameLogoutListener() {
            }, gameInfo());
        } else if (id == R.id.exit) {
            platform.exit(this, new ExitService.GameExitListener() {
            }, gameInfo());
        } else if (id == R.id.item_create) {
            platform.createRole(this, gameInfo(), new CreateRoleService.CreateRoleListener() {
                @Override
                public void onSuccess() {
                    log("createRole onSuccess");
                }
            });
        } else if (id == R.id.item_levelRoleUpdate) {
            platform.levelUpdate(this, gameInfo(), new LevelUpdateService.LevelUpdateListener() {
                @Override
                public void LevelUpdateSuccess() {
                    log("LevelUpdateSuccess");
                }
            });
        } else if (id == R.id.item_begin) {
            platform.setGameInfo(this, gameInfo(), new SetGameInfoService.SetGameInfoListener() {
                @Override
                public void onSuccess() {
                    log("setGameInfo onSuccess");
                }
            });
        } else if (id == R.id.doneCusompay) {
            String orderId = "cp" + System.currentTimeMillis();
            platform.pay(this, new GamePayInfo(payEdit.getText().toString(), "钻石"), orderId, gameInfo(), "",
                    new OrderGenerateService.OrderGenerateListener() {
                        @Override
                        public void onSuccess(String orderId) {
                            log("pay onSuccess " + orderId);
                        }

                        @Override
                        public void onFail(String msg) {
                            log("pay onFail " + msg);
                        }
                    });
        }
    }
}
