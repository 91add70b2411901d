/*
 * Stand-in for a Blu-ray player's screen and remote: a headless front end to libbluray.
 *
 * It opens a disc folder, sets the player's languages and profile, plays the disc (which starts
 * its BD-J Xlet), reads the stream paced to real time, and prints libbluray's events and log,
 * the Xlet's output included. Key names are read from standard input, one command a line:
 *   UP DOWN LEFT RIGHT OK POPUP MENU RED GREEN YELLOW BLUE 0..9   send that remote key
 *   PAUSE PLAY    the player's own pause and play keys (playback rate 0 and 1)
 *   wait N        wait N seconds (fractions allowed) before the next command
 *   shot FILE     write the graphics plane (over black video) to FILE (under OUTDIR) as PNG
 *   quit          stop
 * At the end of input (or after -t seconds) the plane is written to OUTDIR/final.png.
 *
 * usage: bdplayer [-a audio] [-s subtitle] [-m menu] [-p profile] [-o outdir] [-t secs] DISC
 *   profile 0, 1, 3 or 8 sets PSR31 bits 16-19 (default: libbluray's own profile)
 */
#define _DEFAULT_SOURCE
#include <libbluray/bluray.h>
#include <libbluray/keys.h>
#include <libbluray/log_control.h>
#include <libbluray/overlay.h>
#include <libbluray/player_settings.h>
#include <png.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define W 1920
#define H 1080

static uint32_t plane[W * H];
static double t0;

static double now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static void log_line(const char *msg)
{
    printf("[%7.2f] %s", now() - t0, msg);
    if (msg[0] && msg[strlen(msg) - 1] != '\n')
        putchar('\n');
    fflush(stdout);
}

static void overlay(void *handle, const BD_ARGB_OVERLAY *ov)
{
    (void)handle;
    if (!ov || ov->plane != BD_OVERLAY_IG)
        return;
    if (ov->cmd == BD_ARGB_OVERLAY_INIT || ov->cmd == BD_ARGB_OVERLAY_CLOSE) {
        memset(plane, 0, sizeof plane);
    } else if (ov->cmd == BD_ARGB_OVERLAY_DRAW) {
        for (int y = 0; y < ov->h && ov->y + y < H; y++)
            memcpy(&plane[(ov->y + y) * W + ov->x], &ov->argb[y * ov->stride],
                   sizeof(uint32_t) * (ov->x + ov->w > W ? W - ov->x : ov->w));
    }
}

static void write_png(const char *file)
{
    FILE *f = fopen(file, "wb");
    if (!f) {
        printf("[%7.2f] shot %s: cannot write\n", now() - t0, file);
        return;
    }
    png_structp png = png_create_write_struct(PNG_LIBPNG_VER_STRING, NULL, NULL, NULL);
    png_infop info = png_create_info_struct(png);
    png_init_io(png, f);
    png_set_IHDR(png, info, W, H, 8, PNG_COLOR_TYPE_RGB, PNG_INTERLACE_NONE,
                 PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
    png_write_info(png, info);
    static unsigned char row[W * 3];
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            uint32_t p = plane[y * W + x];
            unsigned a = p >> 24;
            row[x * 3] = ((p >> 16) & 255) * a / 255;
            row[x * 3 + 1] = ((p >> 8) & 255) * a / 255;
            row[x * 3 + 2] = (p & 255) * a / 255;
        }
        png_write_row(png, row);
    }
    png_write_end(png, NULL);
    png_destroy_write_struct(&png, &info);
    fclose(f);
    printf("[%7.2f] shot %s\n", now() - t0, file);
    fflush(stdout);
}

static const char *event_name(uint32_t e)
{
    switch (e) {
    case BD_EVENT_ERROR: return "ERROR";
    case BD_EVENT_READ_ERROR: return "READ_ERROR";
    case BD_EVENT_ANGLE: return "ANGLE";
    case BD_EVENT_TITLE: return "TITLE";
    case BD_EVENT_PLAYLIST: return "PLAYLIST";
    case BD_EVENT_PLAYITEM: return "PLAYITEM";
    case BD_EVENT_CHAPTER: return "CHAPTER";
    case BD_EVENT_PLAYMARK: return "PLAYMARK";
    case BD_EVENT_END_OF_TITLE: return "END_OF_TITLE";
    case BD_EVENT_AUDIO_STREAM: return "AUDIO_STREAM";
    case BD_EVENT_PG_TEXTST_STREAM: return "SUBTITLE_STREAM";
    case BD_EVENT_PG_TEXTST: return "SUBTITLE";
    case BD_EVENT_SECONDARY_AUDIO_STREAM: return "SECONDARY_AUDIO_STREAM";
    case BD_EVENT_SECONDARY_VIDEO: return "SECONDARY_VIDEO";
    case BD_EVENT_PLAYLIST_STOP: return "PLAYLIST_STOP";
    case BD_EVENT_SEEK: return "SEEK";
    case BD_EVENT_STILL: return "STILL";
    case BD_EVENT_SOUND_EFFECT: return "SOUND_EFFECT";
    case BD_EVENT_POPUP: return "POPUP";
    case BD_EVENT_MENU: return "MENU";
    default: return NULL;
    }
}

static int key_code(const char *name)
{
    static const struct { const char *name; int key; } keys[] = {
        {"UP", BD_VK_UP}, {"DOWN", BD_VK_DOWN}, {"LEFT", BD_VK_LEFT}, {"RIGHT", BD_VK_RIGHT},
        {"OK", BD_VK_ENTER}, {"POPUP", BD_VK_POPUP}, {"MENU", BD_VK_ROOT_MENU},
        {"RED", BD_VK_RED}, {"GREEN", BD_VK_GREEN}, {"YELLOW", BD_VL_YELLOW}, {"BLUE", BD_VK_BLUE},
    };
    for (size_t i = 0; i < sizeof keys / sizeof keys[0]; i++)
        if (!strcmp(name, keys[i].name))
            return keys[i].key;
    if (name[0] >= '0' && name[0] <= '9' && !name[1])
        return name[0] == '0' ? BD_VK_9 : BD_VK_0 + (name[0] - '1');
    return -1;
}

int main(int argc, char **argv)
{
    const char *audio = "eng", *subtitle = "eng", *menu = "eng", *outdir = ".";
    int profile = -1, opt;
    double limit = 3600;
    while ((opt = getopt(argc, argv, "a:s:m:p:o:t:")) != -1) {
        switch (opt) {
        case 'a': audio = optarg; break;
        case 's': subtitle = optarg; break;
        case 'm': menu = optarg; break;
        case 'p': profile = atoi(optarg); break;
        case 'o': outdir = optarg; break;
        case 't': limit = atof(optarg); break;
        default:
            fprintf(stderr, "usage: %s [-a audio] [-s subtitle] [-m menu] [-p profile] [-o outdir] [-t secs] DISC\n", argv[0]);
            return 2;
        }
    }
    if (optind >= argc) {
        fprintf(stderr, "usage: %s [options] DISC\n", argv[0]);
        return 2;
    }
    t0 = now();
    setvbuf(stdout, NULL, _IOLBF, 0);
    bd_set_debug_handler(log_line);
    if (!getenv("BD_DEBUG_MASK"))
        bd_set_debug_mask(DBG_CRIT | DBG_BDJ);

    char disc[4096];
    if (!realpath(argv[optind], disc)) {
        printf("cannot open %s\n", argv[optind]);
        return 1;
    }
    BLURAY *bd = bd_open(disc, NULL);
    if (!bd) {
        printf("cannot open %s\n", argv[optind]);
        return 1;
    }
    bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_AUDIO_LANG, audio);
    bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_PG_LANG, subtitle);
    bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_MENU_LANG, menu);
    if (profile >= 0)
        bd_set_player_setting(bd, BLURAY_PLAYER_SETTING_PLAYER_PROFILE, (profile << 16) | 0x0200);
    bd_register_argb_overlay_proc(bd, NULL, overlay, NULL);
    if (!bd_play(bd)) {
        printf("bd_play failed\n");
        return 1;
    }

    static unsigned char buf[6144];
    char line[512];
    size_t have = 0;
    int eof = 0;
    uint32_t last_event = 0, still = 0;
    double resume = 0, wall_base = 0, media_base = 0, media_last = 0;
    while (now() - t0 < limit) {
        BD_EVENT ev;
        /* while the player is paused (still) only events are taken */
        int n = still ? (bd_get_event(bd, &ev), 0) : bd_read_ext(bd, buf, sizeof buf, &ev);
        if (n < 0) {
            printf("[%7.2f] read error\n", now() - t0);
            break;
        }
        while (ev.event != BD_EVENT_NONE) {
            const char *name = event_name(ev.event);
            /* a repeated end of title is shown once */
            if (name && !(ev.event == BD_EVENT_END_OF_TITLE && last_event == ev.event))
                printf("[%7.2f] event %s %u\n", now() - t0, name, ev.param);
            last_event = ev.event;
            if (ev.event == BD_EVENT_STILL)
                still = ev.param;
            if (!bd_get_event(bd, &ev))
                break;
        }
        /* pace the reads to the stream's own clock, as a player would */
        if (n > 0) {
            double media = bd_tell_time(bd) / 90000.0;
            if (!wall_base || media < media_last || media - media_last > 5) {
                media_base = media;
                wall_base = now();
            }
            media_last = media;
            double ahead = (media - media_base) - (now() - wall_base);
            if (ahead > 0)
                usleep(ahead * 1e6);
        } else {
            wall_base = 0;
            usleep(20000);
        }

        /* commands from standard input */
        while (!eof && now() >= resume) {
            char *nl = memchr(line, '\n', have);
            if (!nl) {
                struct pollfd p = { 0, POLLIN, 0 };
                if (poll(&p, 1, 0) <= 0 || have >= sizeof line - 1)
                    break;
                ssize_t r = read(0, line + have, sizeof line - 1 - have);
                if (r <= 0)
                    eof = 1;
                else
                    have += r;
                continue;
            }
            *nl = 0;
            char cmd[64] = "", arg[448] = "";
            sscanf(line, "%63s %447s", cmd, arg);
            if (!strcmp(cmd, "wait")) {
                resume = now() + atof(arg);
            } else if (!strcmp(cmd, "shot")) {
                char file[1024];
                snprintf(file, sizeof file, "%s%s%s", arg[0] == '/' ? "" : outdir, arg[0] == '/' ? "" : "/", arg);
                write_png(file);
            } else if (!strcmp(cmd, "PAUSE") || !strcmp(cmd, "PLAY")) {
                still = !strcmp(cmd, "PAUSE");
                printf("[%7.2f] key %s -> %d\n", now() - t0, cmd,
                       bd_set_rate(bd, still ? BLURAY_RATE_PAUSED : BLURAY_RATE_NORMAL));
            } else if (!strcmp(cmd, "quit")) {
                limit = 0;
            } else if (cmd[0]) {
                int key = key_code(cmd);
                if (key < 0)
                    printf("[%7.2f] unknown command %s\n", now() - t0, cmd);
                else
                    printf("[%7.2f] key %s -> %d\n", now() - t0, cmd, bd_user_input(bd, -1, key));
            }
            have -= nl + 1 - line;
            memmove(line, nl + 1, have);
        }
        if (eof && now() >= resume)
            break;
    }
    char file[512];
    snprintf(file, sizeof file, "%s/final.png", outdir);
    write_png(file);
    bd_close(bd);
    return 0;
}
