#!/usr/bin/env bash
# Builds the SDK (resources through Debian's aapt) and runs its Robolectric tests; extra arguments
# go to Maven, e.g. -Dtest=UnionHostExample runs the union host example.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v mvn >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res maven >/dev/null
fi
mvn -B -ntp test "$@"
