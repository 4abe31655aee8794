/*
 * Stand-in for the EGLS passport SDK (libeglssdk, bound to com.norlavex.platform.natives.NativeManager):
 * the sign-in and pay service. It keeps the accounts in memory and answers each request at the next
 * run() (3 = reply ready; 2 = connection lost, while setWifi("false") is in force) with the RequestType
 * and ResultCode ordinals the receivers read. Tokens, ids, auth codes and order ids are computed from
 * the account or the request. Auth codes are "mailed" to standard output; a code is the last six digits
 * of the account's uid (an empty code is taken, as the screens send none). Whether an order is paid is
 * the store's answer, not this service's.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define S 160
#define MAXACC 512

/* RequestType ordinals */
enum { T_POLICY = 1, T_REG_ACCOUNT, T_SEND_MOBILE_REG, T_REG_MOBILE, T_SEND_MAIL_REG, T_REG_MAIL, T_LOGIN,
	T_QUICK, T_THIRD_GOOGLE, T_THIRD_FACEBOOK, T_BIND_QUICK, T_BIND_GOOGLE, T_BIND_FACEBOOK, T_SEND_MAIL_AUTH,
	T_BIND_MAIL, T_SEND_MOBILE_AUTH, T_BIND_MOBILE, T_SEND_RESET, T_RESET_MAIL, T_CHANGE_PWD, T_QUERY_ACCOUNT,
	T_QUERY_PAY, T_ALIPAY, T_ALIPAY_WEB, T_CARD_PAY, T_APPLE_PAY, T_GOOGLE_PAY, T_MYCARD_PAY, T_ONESTORE_PAY,
	T_GASH_PAY };
/* ResultCode ordinals */
enum { SUCCESS = 0, FAIL = 1, AUTHENTICATION_FAIL = 2, LOGIN_FAIL = 3, ACCOUNT_NONEXISTENT = 6,
	ACCOUNT_REPEAT = 17, AUTH_CODE_WRONG = 30 };
/* AccountType ordinals */
enum { QUICK = 0, EGLS = 1, GOOGLE = 2, FACEBOOK = 3 };

typedef struct {
	char name[S], pwd[S], uid[S], device[S], mail[S], mobile[S];
	char third_uid[2][S], third_token[2][S]; /* [0] Google, [1] Facebook */
	int type;
	long created;
} account_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static account_t accounts[MAXACC];
static int count = 0;
static int session = -1;              /* account logged in, -1 = none */
static int reset_target = -1;         /* account a reset code was sent for */
static char udid[S], game[S], passport_url[S], wifi[S], pay_result[S], query_pay_result[S];
static int pending = 0, pend_type, pend_code;
static char pend_msg[S];
static int reply_type = 0, reply_code = 0;
static char reply_msg[S];

static unsigned long long hash(const char *a, const char *b) {
	unsigned long long h = 1469598103934665603ULL;
	for (; *a; a++) h = (h ^ (unsigned char) *a) * 1099511628211ULL;
	h = (h ^ '|') * 1099511628211ULL;
	for (; *b; b++) h = (h ^ (unsigned char) *b) * 1099511628211ULL;
	return h;
}

static void copy(char *dst, const char *src) {
	snprintf(dst, S, "%s", src ? src : "");
}

/* Java string to a buffer of S chars ("" for null) */
static void str(JNIEnv *env, jstring js, char *buf) {
	buf[0] = 0;
	if (js == NULL) return;
	const char *c = (*env)->GetStringUTFChars(env, js, NULL);
	copy(buf, c);
	(*env)->ReleaseStringUTFChars(env, js, c);
}

static jstring jstr(JNIEnv *env, const char *s) {
	return (*env)->NewStringUTF(env, s);
}

static void reply(int type, int code, const char *msg) {
	pending = 1;
	pend_type = type;
	pend_code = code;
	copy(pend_msg, msg);
}

static int find(const char *field_of(account_t *), const char *value) {
	if (value[0] == 0) return -1;
	for (int i = 0; i < count; i++)
		if (strcmp(field_of(&accounts[i]), value) == 0) return i;
	return -1;
}
static const char *by_name(account_t *a) { return a->name; }
static const char *by_device(account_t *a) { return a->device; }

static int find_third(int ch, const char *uid, const char *token) {
	for (int i = 0; i < count; i++)
		if ((uid[0] && strcmp(accounts[i].third_uid[ch], uid) == 0)
				|| (token[0] && strcmp(accounts[i].third_token[ch], token) == 0)) return i;
	return -1;
}

static void uid_for(const char *name, char *buf) {
	snprintf(buf, S, "%llu", 100000000ULL + hash("uid", name) % 900000000ULL);
}

static int create(const char *name, const char *pwd, int type) {
	if (count == MAXACC) return -1;
	account_t *a = &accounts[count];
	memset(a, 0, sizeof(*a));
	copy(a->name, name);
	copy(a->pwd, pwd);
	uid_for(name, a->uid);
	a->type = type;
	a->created = (long) time(NULL);
	return count++;
}

/* the account's token changes with its password */
static void token_of(int i, char *buf) {
	snprintf(buf, S, "%016llx", hash(accounts[i].uid, accounts[i].pwd));
}

static void auth_code(int i, char *buf) {
	size_t n = strlen(accounts[i].uid);
	copy(buf, accounts[i].uid + (n > 6 ? n - 6 : 0));
}

static int code_ok(int i, const char *code) {
	char c[S];
	if (code[0] == 0) return 1;
	auth_code(i, c);
	return strcmp(c, code) == 0;
}

static void mail_code(int i, const char *to) {
	char c[S];
	auth_code(i, c);
	printf("[eglssdk] auth code for %s sent to %s: %s\n", accounts[i].name, to[0] ? to : accounts[i].name, c);
	fflush(stdout);
}

static void login_as(int i, int type, const char *msg) {
	session = i;
	reply(type, SUCCESS, msg);
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_norlavex_platform_natives_NativeManager_##name
#define LOCKED(...) pthread_mutex_lock(&lock); __VA_ARGS__; pthread_mutex_unlock(&lock);
/* parameters the service takes and has no use for are taken and dropped */
#define TAKE(name) FN(void, name)(JNIEnv *env, jclass c, jstring v) { (void) env; (void) c; (void) v; }
#define KEEP(name, buf) FN(void, name)(JNIEnv *env, jclass c, jstring v) { (void) c; LOCKED(str(env, v, buf)) }

FN(void, setShowLog)(JNIEnv *env, jclass c, jstring a, jstring b) { (void) env; (void) c; (void) a; (void) b; }
TAKE(setPackageName) TAKE(setUid) TAKE(setChannel) TAKE(setRoleId) TAKE(setAppId) TAKE(setLevel) TAKE(setSubgame)
TAKE(setAdid) TAKE(setMacAddress) TAKE(setVipLevel) TAKE(setPayAppId) TAKE(setPayExtra) TAKE(setVersion)
TAKE(setLocale) TAKE(setPlatformDevice) TAKE(setPlatformVersion) TAKE(setPlatformIsRoot) TAKE(setSdkVersion)
KEEP(setGame, game) KEEP(setUdid, udid) KEEP(setWifi, wifi) KEEP(setPassportUrl, passport_url)

FN(void, init)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	LOCKED(session = -1; pending = 0)
}

FN(void, destroy)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	LOCKED(session = -1; pending = 0; reset_target = -1)
}

FN(jint, run)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	int state = 0;
	LOCKED(
		if (pending) {
			pending = 0;
			if (strcmp(wifi, "false") == 0 || strcmp(wifi, "0") == 0) {
				copy(reply_msg, "network error");
				state = 2;
			} else {
				reply_type = pend_type;
				reply_code = pend_code;
				copy(reply_msg, pend_msg);
				state = 3;
			}
		})
	return state;
}

FN(void, requestPolicy)(JNIEnv *env, jclass c, jstring locale) {
	(void) env; (void) c; (void) locale;
	LOCKED(reply(T_POLICY, SUCCESS, "policy ok"))
}

FN(jboolean, isLogin)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	jboolean r;
	LOCKED(r = session >= 0)
	return r;
}

FN(void, login)(JNIEnv *env, jclass c, jstring jname, jstring jpwd) {
	(void) c;
	char name[S], pwd[S];
	str(env, jname, name); str(env, jpwd, pwd);
	LOCKED(
		int i = find(by_name, name);
		if (i < 0) reply(T_LOGIN, ACCOUNT_NONEXISTENT, "account does not exist");
		else if (accounts[i].pwd[0] == 0 || strcmp(accounts[i].pwd, pwd) != 0) reply(T_LOGIN, AUTHENTICATION_FAIL, "wrong password");
		else login_as(i, T_LOGIN, "login success"))
}

FN(void, loginQuick)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	LOCKED(
		int i = find(by_device, udid);
		if (i < 0 && udid[0]) {
			char name[S];
			snprintf(name, S, "guest_%016llx", hash("device", udid));
			if ((i = create(name, "", QUICK)) >= 0) copy(accounts[i].device, udid);
		}
		if (i < 0) reply(T_QUICK, LOGIN_FAIL, "no device id");
		else login_as(i, T_QUICK, "login success"))
}

FN(void, loginThird)(JNIEnv *env, jclass c, jstring jsns, jstring jopen, jstring jtoken) {
	(void) c;
	char sns[S], open[S], token[S];
	str(env, jsns, sns); str(env, jopen, open); str(env, jtoken, token);
	LOCKED(
		int type = atoi(sns), ch = type == T_THIRD_FACEBOOK ? 1 : 0;
		if (type != T_THIRD_GOOGLE && type != T_THIRD_FACEBOOK) reply(type, FAIL, "unknown channel");
		else if (token[0] == 0 || open[0] == 0) reply(type, LOGIN_FAIL, "token invalid");
		else {
			int i = find_third(ch, open, token);
			if (i < 0) {
				char name[S];
				snprintf(name, S, "%s_%s", ch ? "facebook" : "google", open);
				i = create(name, "", ch ? FACEBOOK : GOOGLE);
			}
			if (i < 0) reply(type, FAIL, "service full");
			else {
				copy(accounts[i].third_uid[ch], open);
				copy(accounts[i].third_token[ch], token);
				login_as(i, type, "login success");
			}
		})
}

FN(void, queryAccount)(JNIEnv *env, jclass c, jstring jtoken) {
	(void) c;
	char token[S], t[S];
	str(env, jtoken, token);
	LOCKED(
		int found = -1;
		for (int i = 0; i < count && found < 0; i++) {
			token_of(i, t);
			if (strcmp(t, token) == 0) found = i;
		}
		if (found < 0) reply(T_QUERY_ACCOUNT, LOGIN_FAIL, "token invalid");
		else reply(T_QUERY_ACCOUNT, SUCCESS, accounts[found].name))
}

static void do_register(int type, const char *name, const char *code, const char *pwd, const char *mail, const char *mobile) {
	if (name[0] == 0 || pwd[0] == 0) { reply(type, FAIL, "account and password required"); return; }
	if (find(by_name, name) >= 0) { reply(type, ACCOUNT_REPEAT, "account already exists"); return; }
	int i = create(name, pwd, EGLS);
	if (i < 0) { reply(type, FAIL, "service full"); return; }
	if (!code_ok(i, code)) { count--; reply(type, AUTH_CODE_WRONG, "wrong auth code"); return; }
	copy(accounts[i].mail, mail);
	copy(accounts[i].mobile, mobile);
	reply(type, SUCCESS, "register success");
}

FN(void, registerAccount)(JNIEnv *env, jclass c, jstring jname, jstring jpwd) {
	(void) c;
	char name[S], pwd[S];
	str(env, jname, name); str(env, jpwd, pwd);
	LOCKED(do_register(T_REG_ACCOUNT, name, "", pwd, "", ""))
}

FN(void, registerMail)(JNIEnv *env, jclass c, jstring jmail, jstring jcode, jstring jpwd) {
	(void) c;
	char mail[S], code[S], pwd[S];
	str(env, jmail, mail); str(env, jcode, code); str(env, jpwd, pwd);
	LOCKED(do_register(T_REG_MAIL, mail, code, pwd, mail, ""))
}

FN(void, registerMobile)(JNIEnv *env, jclass c, jstring jmobile, jstring jcode, jstring jpwd) {
	(void) c;
	char mobile[S], code[S], pwd[S];
	str(env, jmobile, mobile); str(env, jcode, code); str(env, jpwd, pwd);
	LOCKED(do_register(T_REG_MOBILE, mobile, code, pwd, "", mobile))
}

/* the code for a new account is that of the name it will get */
static void send_register_code(int type, const char *to) {
	char uid[S];
	uid_for(to, uid);
	printf("[eglssdk] register auth code sent to %s: %s\n", to, uid + strlen(uid) - 6);
	fflush(stdout);
	reply(type, SUCCESS, "auth code sent");
}

FN(void, sendMailRegisterAuthCode)(JNIEnv *env, jclass c, jstring jto) {
	(void) c;
	char to[S];
	str(env, jto, to);
	LOCKED(send_register_code(T_SEND_MAIL_REG, to))
}

FN(void, sendMobileRegisterAuthCode)(JNIEnv *env, jclass c, jstring jto) {
	(void) c;
	char to[S];
	str(env, jto, to);
	LOCKED(send_register_code(T_SEND_MOBILE_REG, to))
}

/* codes for binding are sent for the logged-in account */
static void send_session_code(int type, const char *to) {
	if (session < 0) { reply(type, LOGIN_FAIL, "not logged in"); return; }
	mail_code(session, to);
	reply(type, SUCCESS, "auth code sent");
}

FN(void, sendMailAuthCode)(JNIEnv *env, jclass c, jstring jto) {
	(void) c;
	char to[S];
	str(env, jto, to);
	LOCKED(send_session_code(T_SEND_MAIL_AUTH, to))
}

FN(void, sendMobileAuthCode)(JNIEnv *env, jclass c, jstring jto) {
	(void) c;
	char to[S];
	str(env, jto, to);
	LOCKED(send_session_code(T_SEND_MOBILE_AUTH, to))
}

/* binds an e-mail (or mobile) and password to the logged-in account; a guest account takes it as its name */
static void bind_login(int type, const char *to, const char *code, const char *pwd, int is_mail) {
	if (session < 0) { reply(type, LOGIN_FAIL, "not logged in"); return; }
	int other = find(by_name, to);
	if (to[0] == 0 || pwd[0] == 0) reply(type, FAIL, "account and password required");
	else if (other >= 0 && other != session) reply(type, ACCOUNT_REPEAT, "account already exists");
	else if (!code_ok(session, code)) reply(type, AUTH_CODE_WRONG, "wrong auth code");
	else {
		account_t *a = &accounts[session];
		if (a->pwd[0] == 0) { copy(a->name, to); a->type = EGLS; }
		copy(a->pwd, pwd);
		copy(is_mail ? a->mail : a->mobile, to);
		reply(type, SUCCESS, "bind success");
	}
}

FN(void, bindMail)(JNIEnv *env, jclass c, jstring jto, jstring jcode, jstring jpwd) {
	(void) c;
	char to[S], code[S], pwd[S];
	str(env, jto, to); str(env, jcode, code); str(env, jpwd, pwd);
	LOCKED(bind_login(T_BIND_MAIL, to, code, pwd, 1))
}

FN(void, bindMobile)(JNIEnv *env, jclass c, jstring jto, jstring jcode, jstring jpwd) {
	(void) c;
	char to[S], code[S], pwd[S];
	str(env, jto, to); str(env, jcode, code); str(env, jpwd, pwd);
	LOCKED(bind_login(T_BIND_MOBILE, to, code, pwd, 0))
}

/* links this device's quick login to the account of the token */
FN(void, bindLoginQuick)(JNIEnv *env, jclass c, jstring jtoken, jstring jcode) {
	(void) c;
	char token[S], code[S], t[S];
	str(env, jtoken, token); str(env, jcode, code);
	LOCKED(
		if (session >= 0) token_of(session, t);
		if (session < 0 || strcmp(t, token) != 0) reply(T_BIND_QUICK, LOGIN_FAIL, "token invalid");
		else if (!code_ok(session, code)) reply(T_BIND_QUICK, AUTH_CODE_WRONG, "wrong auth code");
		else {
			int old = find(by_device, udid);
			if (old >= 0) accounts[old].device[0] = 0;
			copy(accounts[session].device, udid);
			reply(T_BIND_QUICK, SUCCESS, "bind success");
		})
}

/* called as (RequestType ordinal of the bind, third-party token) */
FN(void, bindThird)(JNIEnv *env, jclass c, jstring jsns, jstring jtoken) {
	(void) c;
	char sns[S], token[S];
	str(env, jsns, sns); str(env, jtoken, token);
	LOCKED(
		int type = atoi(sns), ch = type == T_BIND_FACEBOOK ? 1 : 0;
		if (type != T_BIND_GOOGLE && type != T_BIND_FACEBOOK) reply(type, FAIL, "unknown channel");
		else if (session < 0 || token[0] == 0) reply(type, LOGIN_FAIL, "token invalid");
		else if (find_third(ch, "", token) >= 0) reply(type, ACCOUNT_REPEAT, "account already bound");
		else {
			copy(accounts[session].third_token[ch], token);
			reply(type, SUCCESS, "bind success");
		})
}

FN(void, sendPasswordResetAuthCode)(JNIEnv *env, jclass c, jstring jmobile, jstring jname) {
	(void) c;
	char mobile[S], name[S];
	str(env, jmobile, mobile); str(env, jname, name);
	LOCKED(
		int i = find(by_name, name);
		if (i < 0) for (int k = 0; k < count && i < 0; k++)
			if (mobile[0] && (strcmp(accounts[k].mobile, mobile) == 0 || strcmp(accounts[k].mail, mobile) == 0)) i = k;
		reset_target = i;
		if (i < 0) reply(T_SEND_RESET, ACCOUNT_NONEXISTENT, "account does not exist");
		else { mail_code(i, accounts[i].mail[0] ? accounts[i].mail : mobile); reply(T_SEND_RESET, SUCCESS, "auth code sent"); })
}

FN(void, resetPasswordMail)(JNIEnv *env, jclass c, jstring jcode, jstring jpwd) {
	(void) c;
	char code[S], pwd[S], want[S];
	str(env, jcode, code); str(env, jpwd, pwd);
	LOCKED(
		if (reset_target >= 0) auth_code(reset_target, want);
		if (reset_target < 0) reply(T_RESET_MAIL, FAIL, "send the auth code first");
		else if (strcmp(code, want) != 0) reply(T_RESET_MAIL, AUTH_CODE_WRONG, "wrong auth code");
		else if (pwd[0] == 0) reply(T_RESET_MAIL, FAIL, "password required");
		else { copy(accounts[reset_target].pwd, pwd); reset_target = -1; reply(T_RESET_MAIL, SUCCESS, "password reset"); })
}

FN(void, changePassword)(JNIEnv *env, jclass c, jstring jold, jstring jnew) {
	(void) c;
	char old[S], pwd[S];
	str(env, jold, old); str(env, jnew, pwd);
	LOCKED(
		if (session < 0) reply(T_CHANGE_PWD, LOGIN_FAIL, "not logged in");
		else if (strcmp(accounts[session].pwd, old) != 0) reply(T_CHANGE_PWD, AUTHENTICATION_FAIL, "wrong password");
		else if (pwd[0] == 0) reply(T_CHANGE_PWD, FAIL, "password required");
		else { copy(accounts[session].pwd, pwd); reply(T_CHANGE_PWD, SUCCESS, "password changed"); })
}

/* every pay call creates an order for the logged-in account; its id is computed from the request */
static void create_order(int type, const char *product, const char *cp_order, const char *price) {
	if (session < 0) { reply(type, LOGIN_FAIL, "not logged in"); return; }
	char req[S * 3];
	snprintf(req, sizeof(req), "%d|%s|%s|%s", type, product, cp_order, price);
	snprintf(pay_result, S, "EG%016llx", hash(accounts[session].uid, req));
	copy(query_pay_result, pay_result);
	reply(type, SUCCESS, "order created");
}

static void pay(JNIEnv *env, int type, jstring p, jstring o, jstring pr) {
	char product[S], order[S], price[S];
	str(env, p, product); str(env, o, order); str(env, pr, price);
	LOCKED(create_order(type, product, order, price))
}

FN(void, googlePay)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr) { (void) c; (void) n; pay(env, T_GOOGLE_PAY, p, o, pr); }
FN(void, oneStorePay)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr) { (void) c; (void) n; pay(env, T_ONESTORE_PAY, p, o, pr); }
FN(void, aliPay)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr) { (void) c; (void) n; pay(env, T_ALIPAY, p, o, pr); }
FN(void, aliPayWeb)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr) { (void) c; (void) n; pay(env, T_ALIPAY_WEB, p, o, pr); }

FN(void, gashPay)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr, jstring g, jstring u) {
	(void) c; (void) n; (void) g; (void) u;
	pay(env, T_GASH_PAY, p, o, pr);
}

FN(void, myCardPay)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr, jstring id, jstring pvc, jstring x) {
	(void) c; (void) n; (void) id; (void) pvc; (void) x;
	pay(env, T_MYCARD_PAY, p, o, pr);
}

FN(void, cardPay)(JNIEnv *env, jclass c, jstring p, jstring o, jstring n, jstring pr, jstring addr, jstring pwd, jstring x) {
	(void) c; (void) n; (void) addr; (void) pwd; (void) x;
	pay(env, T_CARD_PAY, p, o, pr);
}

FN(void, queryPay)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	LOCKED(
		if (session < 0) reply(T_QUERY_PAY, LOGIN_FAIL, "not logged in");
		else if (query_pay_result[0] == 0) reply(T_QUERY_PAY, FAIL, "no order");
		else reply(T_QUERY_PAY, SUCCESS, query_pay_result))
}

FN(jstring, getPayResult)(JNIEnv *env, jclass c) { (void) c; jstring r; LOCKED(r = jstr(env, pay_result)) return r; }
FN(jstring, getQueryPayResult)(JNIEnv *env, jclass c) { (void) c; jstring r; LOCKED(r = jstr(env, query_pay_result)) return r; }
FN(jint, getPassportResponse)(JNIEnv *env, jclass c) { (void) env; (void) c; jint r; LOCKED(r = reply_code) return r; }
FN(jint, getPassportRequestType)(JNIEnv *env, jclass c) { (void) env; (void) c; jint r; LOCKED(r = reply_type) return r; }
FN(jstring, getPassportMessage)(JNIEnv *env, jclass c) { (void) c; jstring r; LOCKED(r = jstr(env, reply_msg)) return r; }
FN(jstring, getLoginGameName)(JNIEnv *env, jclass c) { (void) c; jstring r; LOCKED(r = jstr(env, game)) return r; }

FN(jstring, getPassportUrl)(JNIEnv *env, jclass c) {
	(void) c;
	const char *host = getenv("EGLS_PASSPORT_HOST");
	jstring r;
	LOCKED(r = jstr(env, passport_url[0] ? passport_url : host && host[0] ? host : "localhost"))
	return r;
}

FN(jint, getPassportLoginType)(JNIEnv *env, jclass c) {
	(void) env; (void) c;
	jint r;
	LOCKED(r = session < 0 ? -1 : accounts[session].type)
	return r;
}

/* the session's account fields, "" when nobody is logged in */
enum { F_NAME, F_TOKEN, F_UID, F_MOBILE, F_MAIL, F_TIME, F_DEVICE };
static jstring field(JNIEnv *env, int f) {
	char buf[S] = "";
	pthread_mutex_lock(&lock);
	if (session >= 0) {
		account_t *a = &accounts[session];
		switch (f) {
		case F_NAME: copy(buf, a->name); break;
		case F_TOKEN: token_of(session, buf); break;
		case F_UID: copy(buf, a->uid); break;
		case F_MOBILE: copy(buf, a->mobile); break;
		case F_MAIL: copy(buf, a->mail); break;
		case F_TIME: snprintf(buf, S, "%ld", a->created); break;
		default: copy(buf, a->device);
		}
	}
	pthread_mutex_unlock(&lock);
	return jstr(env, buf);
}

FN(jstring, getLoginPassportAccount)(JNIEnv *env, jclass c) { (void) c; return field(env, F_NAME); }
FN(jstring, getLoginToken)(JNIEnv *env, jclass c) { (void) c; return field(env, F_TOKEN); }
FN(jstring, getLoginPassportAccountId)(JNIEnv *env, jclass c) { (void) c; return field(env, F_UID); }
FN(jstring, getAccountMobile)(JNIEnv *env, jclass c) { (void) c; return field(env, F_MOBILE); }
FN(jstring, getAccountMail)(JNIEnv *env, jclass c) { (void) c; return field(env, F_MAIL); }
FN(jstring, getAccountRegisterTime)(JNIEnv *env, jclass c) { (void) c; return field(env, F_TIME); }
FN(jstring, getAccountDeviceId)(JNIEnv *env, jclass c) { (void) c; return field(env, F_DEVICE); }
