#version 150

uniform sampler2D Sampler0;

in vec4 screenClip;

out vec4 fragColor;

void main() {
    // The image behind the gate is a full-screen render, so it is sampled at this
    // fragment's own screen position.
    vec2 uv = screenClip.xy / screenClip.w * 0.5 + 0.5;
    fragColor = vec4(texture(Sampler0, uv).rgb, 1.0);
}
