#version 150

uniform sampler2D DiffuseSampler;
uniform float Exposure;
uniform float ShaftIntensity;
uniform float Saturation;
uniform float Distortion;
uniform vec2 LightPos;
uniform float ShadowIntensity;
uniform float Time;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // Barrel lens distortion around the centre.
    vec2 centered = texCoord - 0.5;
    vec2 uv = 0.5 + centered * (1.0 + Distortion * dot(centered, centered));
    vec3 color = texture(DiffuseSampler, uv).rgb;

    // Light shafts: bright pixels on the way to LightPos bleed towards this one.
    vec3 shafts = vec3(0.0);
    vec2 stepUv = (LightPos - uv) / 16.0;
    vec2 sampleUv = uv;
    float decay = 1.0;
    for (int i = 0; i < 16; i++) {
        sampleUv += stepUv;
        vec3 s = texture(DiffuseSampler, clamp(sampleUv, 0.0, 1.0)).rgb;
        shafts += max(s - 0.7, 0.0) * decay;
        decay *= 0.9;
    }
    float shimmer = 0.95 + 0.05 * sin(Time * 0.05);
    color += shafts * ShaftIntensity * shimmer / 4.0;

    color *= Exposure;
    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    color = mix(vec3(luma), color, Saturation);

    // Shadows deepen towards the screen edges.
    color *= 1.0 - ShadowIntensity * smoothstep(0.2, 0.75, length(centered));
    fragColor = vec4(color, 1.0);
}
