/*
 * Displays a fixed privacy policy, held in code as one HTML string, in a text view that scrolls
 * and whose links can be tapped, and closes itself when the back image is tapped. All work happens
 * once in onCreate. The layout is inflated, both views are looked up by id, the HTML is converted
 * to styled text and set on the text view, and a click listener is attached to the back image. No
 * state is kept beyond the two view references, and no result is handed back when the screen
 * closes.
 */
package com.zenvarix.ovh.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevan.switcher.R;

/**
 * A single-screen activity with no menu, result or saved-state handling; everything it shows is
 * built in onCreate from constants in this class and the layout.
 */
public class PrivacyActivity extends Activity {

    /**
     * Back arrow from the layout, bound in onCreate and used only to finish the activity when
     * clicked.
     */
    private ImageView ivBack;
    /**
     * Shows the converted policy. It must be looked up after setContentView; otherwise
     * findViewById returns null and the setText call below throws a NullPointerException.
     */
    private TextView tvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call has to run first so the platform can initialise the activity; the
        // framework throws if an activity's onCreate skips it.
        super.onCreate(savedInstanceState);
        // Inflating activity_privacy makes tv_privacy and iv_back findable, so both lookups below
        // depend on this line running first.
        setContentView(R.layout.activity_privacy);
        tvPrivacy = findViewById(R.id.tv_privacy);
        // The policy is one concatenation of string literals, so the compiler joins it into a
        // single constant and no concatenation happens at run time. Each segment ends in <br> so
        // the converter emits one line break per paragraph, most segments start with two tab
        // characters, and each \\ in the source becomes a single backslash in the shown text.
        // Three segments contain anchor tags whose href equals their visible text, so the link
        // shown and the link opened match. Changing the displayed policy means editing this
        // literal.
        String privacy = "\t\t换机手机搬家隐私政策<br>" +
                "\t\t星辰示例集团（“星辰示例”、“我们”或“我们的”）非常注重保护用户（“您”）的个人信息及隐私，我们深知个人信息对您的重要性，并将按照法律法规要求和业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。我们希望通 " +
                "过本隐私政策向您清晰地介绍在使用我们的产品\\服务时，我们如何处理您的个人信息，以及我们保护这些信息的方式。。<br>" +
                "\t\t【特别提示】请您在使用我们提供的各项产品/服务前，仔细阅读并充分理解本《隐私政策》（重点内容我们已将字体加粗请您特别关注）并作出相应选择。一旦您使用或继续使用我们的产品/服务时，即意味着您同意我们按照本隐私政策处理您的相关信息。<br>" +
                "\t\t本隐私政策仅适用于我们所收集的您的个人信息，并不适用于任何第三方对您的个人信息的收集，以及任何第三方提供的服务或第三方的信息使用规则，我们对任何第三方收集、储存和使用的您个人信息的行为在法律允许的范围内亦不承担任何责任。<br>" +
                "\t\t一 、我们如何收集和使用的您的个人信息<br>" +
                "个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。 我们仅会出于本政策所述的以下目的，收集和使用您的个人信息：<br>" +
                "\t\t1.  注册、登录星辰示例账号<br>" +
                "\t\t当您注册、登录星辰示例产品及相关服务时，您可以通过手机号创建账号，我们将通过发送短信验证码来验证您的身份是否有效，并且 您可以完善相关的网络身份识别信息（如昵称、密码），收集这些信息是为了帮助您完成注册。您还可以根据自身需求选择填写性 别、生日、地区及介绍等信息完善您的个人信息。<br>" +
                "\t\t读写外置存储信息。我们在应用第一次启动时，将会请求您授权读写外置存储信息权限。我们必须申请此权限，用于存储您在产品使用过程中产生的数据，拒绝此权限将导致您无法正常使用该应用。<br>" +
                "\t\t2. 产品的正常运行<br>" +
                "\t\t当您使用星辰示例的相关服务时，为了保障软件与服务的正常运行，我们会收集您的硬件型号、操作系统版本号、国际移动设备识别码（IMEI）、网络设备硬件地址（MAC）、IP 地址、iOS广告标识符（IDFA)、软件版本号、读写外置存储信息、网络接入方式及类型、操作日志信息（如服务故障信息），通讯录（以及通话记录）、照片、摄像头这类信息是为提供服务必须收集的基础信息。<br>" +
                "\t\t读写外置存储信息。我们在应用第一次启动时，将会请求您授权读写外置存储信息权限。我们必须申请此权限，用于存储您在产品使用过程中产生的数据，拒绝此权限将导致您无法正常使用该应用。<br>" +
                "\t\t我们在应用第一次启动时，将会请求您授权读写外置存储信息权限。我们必须申请此权限，用于存储您在产品使用过程中产生的数据，拒绝此权限将导致您无法正常使用该应用。<br>" +
                "\t\t1读取SD卡中的内容（读取存储空间/照片权限）<br>" +
                "\t\tandroid.permission.READ_EXTERNAL_STORAGE<br>" +
                "\t\t提供读取手机储存空间内数据的功能<br>" +
                "\t\t用于读取您旧手机的照片等文件，以实现传送到新手机的功能<br>" +
                "\t\t2. 访问网络<br>" +
                "\t\tandroid.permission.INTERNET<br>" +
                "\t\t允许应用程序打开网络权限<br>" +
                "\t\t用于App客户端与服务端网络通信，验证您的账号信息等<br>" +
                "\t\t3.写入/删除SD卡中的内容（写入/删除/存储空间/照片权限）<br>" +
                "\t\tandroid.permission.WRITE_EXTERNAL_STORAGE<br>" +
                "\t\t提供写入外部储存功能<br>" +
                "\t\t用于将旧手机的资料存储到新手机<br>" +
                "\t\t4允许应用程序查询精确的地理位置<br>" +
                "\t\tandroid.permission. ACCESS_FINE_LOCATION<br>" +
                "\t\t华为Nearby SDK所需权限，允许应用程序查询当前粗略的地理位置<br>" +
                "\t\t用于新旧手机通过蓝牙建立连接<br>" +
                "\t\t备注1：从android6.0开启，为了更好的保护用户的数据安全，所有需要访问硬件唯一标识符的地方都需要申请位置权限。若无该权限，新旧手机无法建立蓝牙连接<br>" +
                "\t\t备注2：本公司不存储您的任何地理位置信。<br>" +
                "\t\t5允许应用程序查询精确的地理位置<br>" +
                "\t\tandroid.permission. ACCESS_FINE_LOCATION<br>" +
                "\t\t华为Nearby SDK所需权限，允许应用程序查询当前粗略的地理位置<br>" +
                "\t\t用于新旧手机通过蓝牙建立连接<br>" +
                "\t\t备注1：从android6.0开启，为了更好的保护用户的数据安全，所有需要访问硬件唯一标识符的地方都需要申请位置权限。若无该权限，新旧手机无法建立蓝牙连接，备注2：本公司不存储您的任何地理位置信<br>" +
                "\t\t6读取手机状态和身份（电话权限、设备权限）<br>" +
                "\t\tandroid.permission.READ_PHONE_STATE<br>" +
                "\t\t提供读取手机设备标识等信息，请您放心该权限无法监听、获取您的任何通话内容与信息<br>" +
                "\t\t用于读取设备通话状态和识别码，识别手机设备ID，保证运营商网络免流服务，用于信息展示、账号登录、安全保障等主要功能<br>" +
                "\t\t3. 优化产品、服务及用户使用安全<br>" +
                "\t\t为帮助我们更好的了解您的使用情况，解决您在产品中出现的问题。我们可能记录网络日志信息，以及使用软件及相关服务的频率、崩溃数据、总体安装、使用情况、性能数据等信息。<br>" +
                "\t\t读写外置存储信息。我们在应用第一次启动时，将会请求您授权读写外置存储信息权限。我们必须申请此权限，用于存储您在产品使用过程中产生的数据，拒绝此权限将导致您无法正常使用该应用。<br>" +
                "\t\t4. 开展内部数据分析和研究，第三方SDK统计服务，改善我们的产品或服务<br>" +
                "\t\t我们收集数据是根据您与我们的互动和您所做出的选择，包括您的隐私设置以及您使用的产品和功能。我们收集的数据可能包括SDK/API/JS代码版本、浏览器、互联网服务提供商、IP地址、平台、时间戳、应用标识符、应用程序版本、应用分发渠道、独立设备标识符、iOS广告标识符（IDFA)、安卓广告主标识符、网卡（MAC）地址、国际移动设备识别码（IMEI）、设备型号、终端制造厂商、终端设备操作系统版本、会话启动/停止时间、语言所在地、时区和网络状态、读写外置存储信息、CPU和电池使用情况等。<br>" +
                "\t\t为保障软件相关功能的实现与应用安全稳定的运行，我们可能会接入由第三方提供的软件开发包（SDK）实现相关目的。<br>" +
                "\t\t我们会对合作方获取信息的软件工具开发包（SDK）进行严格的安全监测，以保护数据安全。<br>" +
                "\t\t我们对接入的相关第三方SDK在目录中列明。<br>" +
                "\t\t请注意，第三方SDK可能因为其版本升级、策略调整等原因导致数据处理类型存在一定变化，请以其公示的官方说明为准。<br>" +
                "\t\t第三方SDK列表：<br>" +
                "\t\t友盟+sdk。<br>" +
                "\t\t我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。<br>" +
                "\t\t使用目的：数据分析服务<br>" +
                "\t\t服务方式：嵌入该sdk<br>" +
                "\t\t共享个人信息字段：设备MAC地址、唯一设备识别码、位置信息<br>" +
                "\t\tSDK服务提供商安全能力描述：ISO/IEC 27001:2013 信息安全管理体系认证、ISO/IEC 27018:2019 公有云个人信息保护管理体系认证，成为国内首批获得此高标准公有云个人信息保护证书的大数据服务商<br>" +
                "\t\t官网链接：<string><a href=\"https://developer.umeng.com/docs\">https://developer.umeng.com/docs</a></string><br>" +
                "\t\t（备注，包含网址：uc.cn ,因友盟与优视科技同属阿里巴巴集团，其sdk会共用此域名）<br>" +
                "\t\t腾讯广告 sdk：<br>" +
                "\t\t使用目的：加入腾讯广告<br>" +
                "\t\t服务方式：嵌入该sdk<br>" +
                "\t\t共享个人信息字段：设备MAC地址、唯一设备识别码、位置信息<br>" +
                "\t\tSDK服务提供商安全能力描述：在合理的安全水平内使用各种安全保护措施以保障信息的安全。例如，使用加密技术（例如，TLS、SSL）、匿名化处理等手段来保护个人信息<br>" +
                "\t\t官网链接：<string><a href=\"https://adnet.qq.com/\">https://adnet.qq.com/</a></string><br>" +
                "\t\t华为Nearby SDK<br>" +
                "\t\t使用目的：使用蓝牙、Wi-Fi等技术，发现附近的设备并与它们通信<br>" +
                "\t\t服务方式：嵌入该sdk<br>" +
                "\t\t共享个人信息字段：共享个人信息字段：设备 MAC 地址、唯一设备识别码、位置信息<br>" +
                "\t\tSDK 服务提供商安全能力描述：华为将作为您的数据处理方，根据《AppGallery Connect数据处理附录》（即《华为Nearby服务使用协议》和《华为开发者服务协议》中的一部分）来处理用户的个人数据。<br>" +
                "\t\t官网链接：<string><a href=\"https://developer.huawei.com/cn/\">https://developer.huawei.com/cn/</a></string><br>" +
                "\t\t5. 为您提供安全保障<br>" +
                "\t\t为提高您使用我们提供的服务的安全性，更准确地预防钓鱼网站欺诈和木马病毒，我们可能会使用或整合您的个人信息以及我们的关联方、合作伙伴取得您授权或者依法共享的信息，根据您的使用习惯和常用软件信息等来综合判断您的账号及交易风险，包括验证身份，预防、发现、调查可能存在的欺诈、网络病毒、网络攻击等安全风险以及违反我们或关联方协议、政策或规则等行为，以保护您、其他用户、我们或关联方的合法权益，并记录一些我们认为有风险的链接(“URL”)。<br>" +
                "\t\t6.  其他用途。<br>" +
                "\t\t我们将信息用于本政策未载明的其他用途，或者将基于特定目的收集而来的信息用于其他目的时，会单独征求您的授权同意<br>" +
                "\t\t7. 请您知悉，以下情形中，我们收集、使用个人信息无需征得您的授权同意。<br>" +
                "\t\t另外，根据相关法律法规及国家标准，以下情形中，我们可能会收集、使用您的相关个人信息无需征求您的授权同意<br>" +
                "\t\t• 与国家安全、国防安全等国家利益直接相关的；与公共安全、公共卫生、公共知情等重大公共利益直接相关的；<br>" +
                "\t\t• 与犯罪侦查、起诉、审判和判决执行等直接相关的；<br>" +
                "\t\t• 出于维护您或其他个人的生命、财产、声誉等重大合法权益但又很难得到本人同意的；<br>" +
                "\t\t• 所收集的个人信息是您自行向社会公众公开的；<br>" +
                "\t\t• 从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道；<br>" +
                "\t\t• 根据您要求签订和履行合同所必需的；<br>" +
                "\t\t• 用于维护所提供的产品或服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障；<br>" +
                "\t\t• 为开展合法的新闻报道所必需的；<br>" +
                "\t\t• 出于公共利益开展统计或学术研究所必要，且其对外提供学术研究或描述的结果时，对结果中所包含的个人信息进行去标识化处理的；<br>" +
                "\t\t• 法律法规规定的其他情形。<br>" +
                "\t\t二 、我们如何共享、转让、公开披露您的个人信息<br>" +
                "\t\t1. 共享个人信息<br>" +
                "\t\t我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：<br>" +
                "\t\t• 在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息；<br>" +
                "\t\t• 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。<br>" +
                "\t\t• 基于法定情形下：根据法律法规的规定、诉讼争议解决需要，或行政、司法等有权机关依法提出的要求<br>" +
                "\t\t2. 转让个人信息<br>" +
                "\t\t我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：<br>" +
                "\t\t• 在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息。<br>" +
                "\t\t• 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。<br>" +
                "\t\t3. 公开披露个人信息<br>" +
                "\t\t我们仅会在以下情况下，且采取符合业界标准的安全防护措施的前提下，才可能公开披露您的个人信息：<br>" +
                "\t\t• 根据您的需求，在您明确同意的披露方式下披露您所指定的个人信息；<br>" +
                "\t\t3. 公开披露个人信息<br>" +
                "\t\t• 根据法律、法规的要求、强制性的行政执法或司法要求所必须提供您个人信息的情况下，我们可能会依据所要求的个人信息类型和披露方式公开披露您的个人信息。在符合法律法规的前提下，当我们收到上述披露信息的请求时，我们会要求必须出具与之相应的法律文件，如传票或调查函。<br>" +
                "\t\t三 、个人信息安全保护<br>" +
                "\t\t1. 共享个人信息<br>" +
                "\t\t•我们努力为用户的信息安全提供保障，以防止信息的泄露、丢失、不当使用、未经授权访问和披露等。我们使用多方位的安全保护措施，以确保用户的个人信息保护处于合理的安全水平，包括技术保护手段、管理制度控制、安全体系保障等诸多方面。同时，我们采用业界领先的技术保护措施。我们使用的技术手段包括但不限于防火墙、加密（例如SSL）、去标识化或匿名化处理、访问控制措施等。此外，我们还会不断加强安装在您设备端的软件的安全能力。例如，我们会在您的设备本地完成部分信息加密工作，以巩固安全传输；我们会了解您设备安装的应用信息和运行的进程信息，以预防病毒、木马等恶意程序。<br>" +
                "\t\t• 在不幸发生个人信息安全事件后，我们会立即成立专项应急小组，启动应急预案，防止安全事件扩大，并按照法律法规的要求及时向您告知:安全事件的基本情况和可能的影响、我们已采取或将要采取的处置措施、您可自主防范和降低风险的建议、对您的补救措施等。我们将及时将事件相关情况以邮件、信函、电话、推送通知等方式告知您，难以逐一告知个人信息主体时，我们会采取合理、有效的方式发布公告。同时，我们还将按照监管部门要求，主动上报个人信息安全事件的处置情况。<br>" +
                "\t\t四 、未成年人的个人信息保护<br>" +
                "\t\t我们非常重视对未成年人个人信息的保护。我们的网站和服务主要面向未成年人。如您为未成年人的，建议您请您的父母或监护人仔细阅读本隐私权政策，并在征得您的父母或监护人同意的前提下使用我们的服务或向我们提供信息。<br>" +
                "\t\t• 对于经父母或监护人同意使用我们的产品或服务而收集未成年人个人信息的情况，我们只会在法律法规允许、父母或监护人明确同意或者保护未成年人所必要的情况下使用、共享、转让或披露此信息。<br>" +
                "\t\t• 如果我们发现自己在未事先获得可证实的父母或法定监护人同意的情况下收集了未成年人的个人信息，则会设法尽快删除相关数据。<br>" +
                "\t\t五 、你的权利<br>" +
                "\t\t我们非常重视你对个人信息的管理，并尽全力保护你对于你个人信息的查询、访问、修改、删除、撤回同意授权、注销账号、投诉举报以及设置隐私功能等权利，以使你有能力保障你的隐私和安全。<br>" +
                "\t\t• 访问、删除、更正你的个人信息<br>" +
                "\t\t你可以查询、访问和更改你的头像、用户名、性别、生日等基本信息，你可以在星辰示例产品的账号中心中进行查询、访问和更改。<br>" +
                "\t\t• 改变你授权同意范围或撤销授权<br>" +
                "\t\t• 改变或撤回敏感信息权限<br>" +
                "\t\t• 改变你授权同意范围或撤销授权<br>" +
                "\t\t你可以在星辰示例产品中删除信息、更改隐私设置以及在设备本身操作系统中关闭地理位置、通讯录、摄像头、麦克风等权限改变同意范围或撤回你的授权<br>" +
                "\t\t•  拒绝接受推送及营销信息<br>" +
                "\t\t你可以通过设置关闭“推送通知“拒绝消息的推送，通过“广告设置”打开或关闭程序化广告展示设置，通过回复“TD”等退订我们发送你的营销短信<br>" +
                "\t\t• 注销你的账号<br>" +
                "\t\t你可以在星辰示例产品中通过自助客服申请注销账号。在你注销账号前，我们将验证你的个人身份、安全状态、设备信息等。你知悉并理解，注销账号的行为是不可逆的行为，当你注销账号后，我们将删除有关你的相关信息或进行匿名化处理，但法律法规另有规定的除外<br>" +
                "\t\t投诉举报<br>" +
                "\t\t你可按照我们公示的制度进行投诉或举报。如果你认为你的个人信息权利可能受到侵害，或者发现侵害个人信息权利的线索（例如：认为我们收集你的个人信息违反法律规定或者双方约定），你可以通过点击用户反馈，进入用户反馈界面与我们联系。我们核查后会及时反馈你的投诉与举报<br>" +
                "\t\t访问隐私政策<br>" +
                "\t\t你可以在注册页面，或者在登录页面、个人中心页面查看本隐私政策的全部内容<br>" +
                "\t\t六 、通知和修订<br>" +
                "\t\t为给您提供更好的服务，我们的业务将不时变化，本隐私政策也将随之调整。未经您明确同意，我们不会削减您依据本隐私政策所应享有的权利。我们会通过在我们网站、移动端上发出更新版本或以其他方式提醒您相关内容的更新，也请您访问我们以便及时了解最新的隐私政策。在前述情况下，若您继续使用我们的服务，即表示同意接受修订后的本政策并受之约束。<br>" +
                "\t\t七 、如何联系我们<br>" +
                "\t\t为如果您对于我们的个人信息处理行为存在任何投诉举报需求，您可以通过邮箱 （support@mail.example)\\客服系统与我们联系并作充分描述，我们将在验证您身份的5个工作日内答复您的请求并尽力解决。<br>" +
                "\t\t公司名称：星辰示例集团<br>" +
                "\t\t公司名称：示例省示例市星辰路1号  <br>" +
                "\t\t更新日期：2020年12月16日 <br>" +
                "\t\t生效日期：2019年11月5日。<br>";
        // Html.fromHtml parses the markup into a Spanned. Each <br> becomes a newline and each <a
        // href> becomes a URL span. Tags it does not recognise, such as the <string> wrappers
        // around the anchors, are skipped while the text inside them is kept, so the links still
        // appear.
        tvPrivacy.setText(Html.fromHtml(privacy));
        // A TextView holds only one movement method, so the assignment on the next line replaces
        // this one.
        tvPrivacy.setMovementMethod(ScrollingMovementMethod.getInstance());
        // LinkMovementMethod is a subclass of ScrollingMovementMethod, so this final setting still
        // lets the long text scroll, and it also routes taps on URL spans to open their targets.
        // Without a link-aware movement method the spans would be displayed but would not respond
        // to taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // Back image from the same layout; this lookup also depends on setContentView having run
        // earlier.
        ivBack = findViewById(R.id.iv_back);
        // The anonymous listener class keeps an implicit reference to this activity, which is what
        // lets its onClick call the activity's finish method.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever activity started it, without setting
                // a result. By default the system back button does the same thing, so both exits
                // behave alike.
                finish();
            }
        });
    }
}
