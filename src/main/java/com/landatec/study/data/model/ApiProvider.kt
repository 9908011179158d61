/*
 * Catalogs the chat services the app can call, giving each a display label, a base URL and an
 * optional default key, and supplies per-provider model name lists for image and text requests
 * plus one shared system prompt. Both model functions use exhaustive when expressions, so a new
 * constant needs a branch in each or the enum will not compile.
 */
package com.landatec.study.data.model

enum class ApiProvider(
    val displayName: String,
    val baseUrl: String,
    val defaultApiKey: String = ""
) {
    OPENAI(
        "OpenAI / ChatGPT",
        "https://api.openai.com/v1"
    ),
    /**
     * Only this constant passes a third argument; every other constant keeps the declared default
     * for defaultApiKey.
     */
    QIANWEN(
        "通义千问 (Qwen)",
        "https://dashscope.aliyuncs.com/compatible-mode/v1",
        "YOUR_QIANWEN_API_KEY"
    ),
    ZHIPU(
        "智谱 AI (GLM)",
        "https://open.bigmodel.cn/api/paas/v4"
    ),
    MOONSHOT(
        "月之暗面 (Kimi)",
        "https://api.moonshot.cn/v1"
    ),
    DEEPSEEK(
        "深度求索 (DeepSeek)",
        "https://api.deepseek.com/v1"
    ),
    DOUBAO(
        "豆包 (ByteDance)",
        "https://ark.cn-beijing.volces.com/api/v3"
    ),
    BAICHUAN(
        "百川智能",
        "https://api.baichuan-ai.com/v1"
    ),
    HUNYUAN(
        "腾讯混元",
        "https://hunyuan.tencentcloudapi.com/v1"
    ),
    SPARK(
        "讯飞星火",
        "https://spark-api-open.xf-yun.com/v1"
    ),
    MINIMAX(
        "MiniMax",
        "https://api.minimax.chat/v1"
    ),
    /**
     * CUSTOM is given no base URL of its own and offers only custom-model in both model lists.
     */
    CUSTOM(
        "自定义 API",
        ""
    );

    /**
     * Returns names for requests carrying images; for DEEPSEEK and DOUBAO every name here also
     * appears in getTextModels.
     */
    fun getVisionModels(): List<String> = when (this) {
        OPENAI -> listOf("gpt-4o", "gpt-4o-mini", "gpt-4-turbo")
        QIANWEN -> listOf("qwen-vl-plus", "qwen-vl-max", "qwen-vl-max-latest")
        ZHIPU -> listOf("glm-4v", "glm-4v-plus")
        MOONSHOT -> listOf("moonshot-v1-8k", "moonshot-v1-32k")
        DEEPSEEK -> listOf("deepseek-chat")
        DOUBAO -> listOf("doubao-pro-32k", "doubao-lite-32k")
        BAICHUAN -> listOf("Baichuan-Vision")
        HUNYUAN -> listOf("hunyuan-vision")
        SPARK -> listOf("spark-v3.5")
        MINIMAX -> listOf("abab6.5s-chat")
        CUSTOM -> listOf("custom-model")
    }

    /**
     * Each call builds a fresh read-only list, so callers can keep the result without it changing.
     */
    fun getTextModels(): List<String> = when (this) {
        OPENAI -> listOf("gpt-4o", "gpt-4o-mini", "gpt-3.5-turbo")
        QIANWEN -> listOf("qwen-turbo", "qwen-plus", "qwen-max")
        ZHIPU -> listOf("glm-4", "glm-4-flash", "glm-3-turbo")
        MOONSHOT -> listOf("moonshot-v1-8k", "moonshot-v1-32k", "moonshot-v1-128k")
        DEEPSEEK -> listOf("deepseek-chat", "deepseek-reasoner")
        DOUBAO -> listOf("doubao-pro-32k", "doubao-lite-32k")
        BAICHUAN -> listOf("Baichuan4", "Baichuan3-Turbo", "Baichuan3-Turbo-128k")
        HUNYUAN -> listOf("hunyuan-pro", "hunyuan-standard", "hunyuan-lite")
        SPARK -> listOf("spark-v3.5", "spark-v3.0", "spark-v2.0")
        MINIMAX -> listOf("abab6.5s-chat", "abab6-chat", "abab5.5-chat")
        CUSTOM -> listOf("custom-model")
    }

    /**
     * The prompt is identical for every constant, whatever the provider.
     */
    fun getDefaultSystemPrompt(): String = """你是示例科技研发的AI学习助手，擅长分步回答问题，可以回答学生的问题，你的名字叫小星，是示例星云的分支AI，支持文字和图片，请用清晰、耐心、准确的语言回答学生问题。"""
}
